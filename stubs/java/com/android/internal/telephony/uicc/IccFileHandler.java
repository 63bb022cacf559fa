/*
 * Lay-over of the host's IccFileHandler (android-all's needs the host's UICC stack): reads and
 * writes the files of one card application (family 1 USIM, 2 CSIM) through the modem, answering
 * each request's Message with the file's bytes, its records, or an IccIoResult for a write. A read
 * takes the platform's two modem steps: the file's header (the modem answers for a file it has),
 * then its content.
 */
package com.android.internal.telephony.uicc;

import android.os.Message;

import com.android.internal.telephony.RIL;

public class IccFileHandler {
    private final RIL mRil;
    private final int mFamily;

    public IccFileHandler(RIL ril, int family) {
        mRil = ril;
        mFamily = family;
    }

    public void loadEFTransparent(int fileid, Message onLoaded) {
        read(fileid, 0, onLoaded);
    }

    public void loadEFLinearFixed(int fileid, int recordNum, Message onLoaded) {
        read(fileid, recordNum, onLoaded);
    }

    /** All records: an ArrayList of byte[]. */
    public void loadEFLinearFixedAll(int fileid, Message onLoaded) {
        read(fileid, -1, onLoaded);
    }

    /** The header first; when it has come, the content, answered to onLoaded. */
    private void read(int fileid, int record, Message onLoaded) {
        Message header = Message.obtain(onLoaded.getTarget(), () -> mRil.iccIO(mFamily, fileid, record, null, onLoaded));
        mRil.iccIO(mFamily, fileid, 0, null, header);
    }

    public void updateEFTransparent(int fileid, byte[] data, Message onComplete) {
        mRil.iccIO(mFamily, fileid, 0, data, onComplete);
    }

    public void updateEFLinearFixed(int fileid, int recordNum, byte[] data, String pin2, Message onComplete) {
        mRil.iccIO(mFamily, fileid, recordNum, data, onComplete);
    }
}
