/*
 * Carries SIM phonebook capacity and format limits, including totals, assignable counts, maximum
 * lengths, encoding names and a per-slice breakdown, across binder calls as a Parcelable.
 * writeToParcel emits sixteen ints, then three strings, then a slice count followed by each slice,
 * and readFromParcel consumes them in the same order. Any field added to one method must go in the
 * same position in the other, or every later value is read misaligned. Slices are kept in a
 * SparseArray keyed by an int and serialized inline, since SliceInfo is not Parcelable itself.
 */
package com.lge.uicc;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class SimPhonebookBaseInfo implements Parcelable {

    /**
     * Per-slice counts. It is written and read only by the enclosing class's parcel methods, as
     * five ints followed by two int arrays.
     */
    public static class SliceInfo {
        public int mAdnCount;
        public int mAnrType;
        public int mAnrCount;
        public int mEmailType;
        public int mEmailCount;
        public int[] mUsedAnrCount;
        public int[] mUsedEmailCount;
    }

    public int mSlotOrder;
    public int mTotalAdncount;
    public int mAssignableAnrCount;
    public int mAssignableEmailount;
    public int mAssignableGroupCount;
    public int mTotalAnrcount;
    public int mTotalEmailCount;
    public int mTotalGroupCount;
    public int mFreeExternalNumberCount;
    public int mAdnNameMaxbyteLength;
    public int mAdnNumberMaxLength;
    public int mAnrMaxLength;
    public int mExternalNumberMaxLength;
    public int mEmailMaxByteLength;
    public int mGroupNameMaxByteLength;
    /**
     * Written separately from mSlices.size(); nothing in this class keeps the two equal.
     */
    public int mSliceCount;
    public String mAdnNameEncodingType = "";
    public String mEmailencodingType = "";
    public String mGroupNameEncodingType = "";
    /**
     * May be null until set. A read always replaces it with a new map.
     */
    public SparseArray<SliceInfo> mSlices;

    public SimPhonebookBaseInfo() {}

    private SimPhonebookBaseInfo(Parcel in) {
        readFromParcel(in);
    }

    /** @hide */
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match writeToParcel field for field, because the parcel holds no names, only
     * values in sequence.
     */
    public void readFromParcel(Parcel in) {
        mSlotOrder = in.readInt();
        mTotalAdncount = in.readInt();
        mAssignableAnrCount = in.readInt();
        mAssignableEmailount = in.readInt();
        mAssignableGroupCount = in.readInt();
        mTotalAnrcount = in.readInt();
        mTotalEmailCount = in.readInt();
        mTotalGroupCount = in.readInt();
        mFreeExternalNumberCount = in.readInt();
        mAdnNameMaxbyteLength = in.readInt();
        mAdnNumberMaxLength = in.readInt();
        mAnrMaxLength = in.readInt();
        mExternalNumberMaxLength = in.readInt();
        mEmailMaxByteLength = in.readInt();
        mGroupNameMaxByteLength = in.readInt();
        mSliceCount = in.readInt();
        mAdnNameEncodingType = in.readString();
        mEmailencodingType = in.readString();
        mGroupNameEncodingType = in.readString();
        int sliceSize = in.readInt();
        // A new map is made on every read, so slices from an earlier read are dropped, and a null
        // map on the writing side arrives as an empty one.
        mSlices = new SparseArray<SliceInfo>();
        for (int i = 0 ; i < sliceSize; i++) {
            int key = in.readInt();
            SliceInfo val = new SliceInfo();
            val.mAdnCount = in.readInt();
            val.mAnrType = in.readInt();
            val.mAnrCount = in.readInt();
            val.mEmailType = in.readInt();
            val.mEmailCount = in.readInt();
            // Parcel.writeIntArray(null) writes a length of -1 and createIntArray returns null for
            // it, so null used-count arrays come back as null rather than empty.
            val.mUsedAnrCount = in.createIntArray();
            val.mUsedEmailCount = in.createIntArray();
            mSlices.put(key, val);
        }
    }

    /**
     * The slice map is left out of this text.
     */
    public String toString() {
        String infoStr = " mSlotOrder:" + mSlotOrder + " mTotalAdncount:" + mTotalAdncount
                + " mAssignableAnrCount:" + mAssignableAnrCount + " mAssignableEmailount:" + mAssignableEmailount
                + " mAssignableGroupCount:" + mAssignableGroupCount + " mTotalAnrcount:" + mTotalAnrcount
                + " mTotalEmailCount:" + mTotalEmailCount + " mTotalGroupCount:" + mTotalGroupCount
                + " mFreeExternalNumberCount:" + mFreeExternalNumberCount + " mAdnNameMaxbyteLength:" + mAdnNameMaxbyteLength
                + " mAdnNumberMaxLength:" + mAdnNumberMaxLength + " mAnrMaxLength;:" + mAnrMaxLength
                + " mExternalNumberMaxLength:" + mExternalNumberMaxLength + " mEmailMaxByteLength:" + mEmailMaxByteLength
                + " mGroupNameMaxByteLength:" + mGroupNameMaxByteLength + " mSliceCount:" + mSliceCount
                + " mAdnNameEncodingType:" + mAdnNameEncodingType + " mEmailencodingType:" + mEmailencodingType
                + " mGroupNameEncodingType:" + mGroupNameEncodingType;
        return infoStr;
    }

    /** @hide */
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(mSlotOrder);
        dest.writeInt(mTotalAdncount);
        dest.writeInt(mAssignableAnrCount);
        dest.writeInt(mAssignableEmailount);
        dest.writeInt(mAssignableGroupCount);
        dest.writeInt(mTotalAnrcount);
        dest.writeInt(mTotalEmailCount);
        dest.writeInt(mTotalGroupCount);
        dest.writeInt(mFreeExternalNumberCount);
        dest.writeInt(mAdnNameMaxbyteLength);
        dest.writeInt(mAdnNumberMaxLength);
        dest.writeInt(mAnrMaxLength);
        dest.writeInt(mExternalNumberMaxLength);
        dest.writeInt(mEmailMaxByteLength);
        dest.writeInt(mGroupNameMaxByteLength);
        dest.writeInt(mSliceCount);
        dest.writeString(mAdnNameEncodingType);
        dest.writeString(mEmailencodingType);
        dest.writeString(mGroupNameEncodingType);
        // A null slice map is written as a count of 0, so the reader never reads slice data.
        int sliceSize = (mSlices == null) ? 0 : mSlices.size();
        dest.writeInt(sliceSize);
        // Each slice is written as key, adn count, anr type, anr count, email type, email count,
        // then the two used-count arrays. For example, key 0 with counts 250, 1, 250, 2, 100 and
        // arrays {3} and {1} writes 0, 250, 1, 250, 2, 100, then length 1 with 3, then length 1
        // with 1.
        for (int i = 0; i < sliceSize; i++) {
            int key = mSlices.keyAt(i);
            SliceInfo val = mSlices.valueAt(i);
            dest.writeInt(key);
            dest.writeInt(val.mAdnCount);
            dest.writeInt(val.mAnrType);
            dest.writeInt(val.mAnrCount);
            dest.writeInt(val.mEmailType);
            dest.writeInt(val.mEmailCount);
            dest.writeIntArray(val.mUsedAnrCount);
            dest.writeIntArray(val.mUsedEmailCount);
        }
    }


    public static final Parcelable.Creator<SimPhonebookBaseInfo> CREATOR
            = new Parcelable.Creator<SimPhonebookBaseInfo>() {
        // Reads through the private constructor, which calls readFromParcel on a fresh object.
        public SimPhonebookBaseInfo createFromParcel(Parcel in) {
            return new SimPhonebookBaseInfo(in);
        }

        public SimPhonebookBaseInfo[] newArray(int size) {
            return new SimPhonebookBaseInfo[size];
        }
    };
}
