/*
 * Holds one SIM phonebook entry (index, name, numbers keyed by slot, emails keyed by slot, group
 * id) and carries it across binder calls as a Parcelable. writeToParcel and readFromParcel must
 * use the same field order, because the parcel holds only values, in sequence. Each map is written
 * as a count followed by key/value pairs.
 */
package com.lge.uicc;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class SimPhonebookBaseEntry implements Parcelable {

    /**
     * The chained constants give ADN 0 and the four ANR slots 1 to 4, e.g. INDEX_ANR_THIRD works
     * out to 3.
     */
    public static final int INDEX_ADN = 0;
    public static final int INDEX_ANR_FIRST = INDEX_ADN + 1;
    public static final int INDEX_ANR_SECOND = INDEX_ANR_FIRST + 1;
    public static final int INDEX_ANR_THIRD = INDEX_ANR_SECOND + 1;
    public static final int INDEX_ANR_FOURTH = INDEX_ANR_THIRD + 1;

    /**
     * Email indices are numbered on their own, starting at 0, apart from the number indices.
     */
    public static final int INDEX_EMAIL_FIRST = 0;

    public int mIndex;
    public String mName = "";
    public SparseArray<String> mNumbers = new SparseArray<String>();
    public SparseArray<String> mEmails = new SparseArray<String>();
    public int mGroupId;

    public SimPhonebookBaseEntry() {}

    private SimPhonebookBaseEntry(Parcel in) {
        readFromParcel(in);
    }

    /** @hide */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Entries are put into the
     * existing maps without clearing them first, so reading into an already filled object merges
     * the data and replaces only equal keys.
     */
    public void readFromParcel(Parcel in) {
        mIndex = in.readInt();
        mName = in.readString();
        int numberArrayLength = in.readInt();
        for (int i = 0 ; i < numberArrayLength; i++) {
            int numberArrayKey = in.readInt();
            String numberArrayValue = in.readString();
            mNumbers.put(numberArrayKey, numberArrayValue);
        }
        int emailArrayLength = in.readInt();
        for (int i = 0 ; i < emailArrayLength; i++) {
            int emailArrayKey = in.readInt();
            String emailArrayValue = in.readString();
            mEmails.put(emailArrayKey, emailArrayValue);
        }
        mGroupId = in.readInt();
    }

    public String toString() {
        String infoStr = " mIndex:" + mIndex + " mName:" + mName + " mNumbers:" + mNumbers
                + " mEmails:" + mEmails + " mGroupId:" + mGroupId;
        return infoStr;
    }

    /** @hide */
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(mIndex);
        dest.writeString(mName);
        // Writes each map as its size followed by key/value pairs, e.g. numbers {0:"123", 1:"456"}
        // become 2, 0, "123", 1, "456".
        int numberArrayLength = mNumbers.size();
        dest.writeInt(numberArrayLength);
        for (int i = 0; i < numberArrayLength; i++) {
            int numberArrayKey;
            String numberArrayValue;
            numberArrayKey = mNumbers.keyAt(i);
            numberArrayValue = mNumbers.valueAt(i);
            dest.writeInt(numberArrayKey);
            dest.writeString(numberArrayValue);
        }
        int emailArrayLength = mEmails.size();
        dest.writeInt(emailArrayLength);
        for (int i = 0; i < emailArrayLength; i++) {
            int emailArrayKey;
            String emailArrayValue;
            emailArrayKey = mEmails.keyAt(i);
            emailArrayValue = mEmails.valueAt(i);
            dest.writeInt(emailArrayKey);
            dest.writeString(emailArrayValue);
        }
        dest.writeInt(mGroupId);
    }


    /**
     * createFromParcel goes through the private constructor, so it reads into a fresh object whose
     * maps start empty.
     */
    public static final Parcelable.Creator<SimPhonebookBaseEntry> CREATOR
            = new Parcelable.Creator<SimPhonebookBaseEntry>() {
        public SimPhonebookBaseEntry createFromParcel(Parcel in) {
            return new SimPhonebookBaseEntry(in);
        }

        public SimPhonebookBaseEntry[] newArray(int size) {
            return new SimPhonebookBaseEntry[size];
        }
    };
}
