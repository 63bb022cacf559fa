/*
 * Reassembles multi-part operator messages and hands each finished message to the operator message
 * factory for dispatch. Segmented LMS traffic on selected teleservice ids (or GSM destination
 * ports) goes through handleLMSMessage. It checks for duplicates, purges segments older than 600
 * seconds, and then either stores the segment as a hex PDU row in the SMS provider's raw table or,
 * when the last one arrives, gathers the stored segments in sequence order. Broadcast traffic goes
 * through handleCBSMessage. It keeps segments in a static in-memory map, shared by every instance,
 * of session id to sequence-ordered PDUs, and tracks at most ten sessions. Both public handlers
 * return 1 after storing, dropping or dispatching.
 */
package com.lge.telephony;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Telephony;
import android.text.TextUtils;

import com.android.internal.telephony.InboundSmsHandler;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.android.internal.telephony.lgeautoprofiling.LGSmsLog;
import com.android.internal.util.HexDump;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeMap;

public class LGUSmsUtils {
    /**
     * Compared with the envelope's service category in processCbsMessage, where a match is only
     * logged and then handled like any other broadcast session.
     */
    private static final int    EMERGENCY_MSG = 702;       // 0x2BE
    /**
     * Service category that bypasses session reassembly and is turned into a broadcast by
     * parseImsMsg.
     */
    private static final int    IMS_MSG = 28672;
    private static final int    LGE_SMS_CBS_ENABLED = 1;
    private static final int    DELIMETER = 0x1D;
    private static final int    END_DELIMETER = 0x03;
    /**
     * Serves three roles: the cap on tracked broadcast sessions, the size of the cbsText array,
     * and the exclusive upper bound for sessionSeq, so a sequence number can always index cbsText.
     */
    private static final int    CBS_SESSION_MAX = 10;
    private static final int    EMERGENCY_MSG_START_SEQ = 0;
    /**
     * Value of MsgSequence.mEos that marks the closing segment of a broadcast session.
     */
    private static final int    SEQ_EOS = 1;
    private final ContentResolver   mResolver;
    private final Context    mContext;
    /**
     * Passed to the operator message factory and to dispatch for every finished message.
     */
    private InboundSmsHandler   mInbound;
    private static final int    URL_DELIMETER = 0x1D;

    /**
     * LMS header nibbles above this are rejected, and the reassembly array has this many slots.
     */
    public static final int LMS_MAX_SEGMENT = 3;
    /**
     * Once the raw table holds this many rows, insertLmsMsg removes one row before inserting.
     */
    public static final int LMS_MAX_COUNT   = 50;

    /**
     * Raw sub-path of the SMS content provider; the column names below are the fields of the
     * stored LMS segment rows.
     */
    public static final Uri     LMS_URI             = Uri.withAppendedPath(Telephony.Sms.CONTENT_URI, "raw");
    public static final String COUNT                = "count";
    public static final String REFERENCE_NUMBER     = "reference_number";
    public static final String SOURCE_MIN           = "source_min";
    public static final String ADDRESS              = "address";
    public static final String SEQUENCE             = "sequence";
    public static final String TID                  = "tid";
    public static final String PDU                  = "pdu";
    public static final String DATE                 = "date";

    /**
     * Maps a broadcast session id (boxed Integer) to a TreeMap of sessionSeq to MsgSequence. The
     * map is static, so segments collected by one instance are visible to all of them.
     */
    private static HashMap<Object, Object> sSessionMap = new HashMap<Object, Object>();
    /**
     * FIFO of session ids in the order they were first seen, used to evict the oldest session when
     * an eleventh arrives.
     */
    private static LinkedList<Object> sSessionIdLink = new LinkedList<Object>();


    public LGUSmsUtils(ContentResolver aContentResolver,Context aContext,InboundSmsHandler inbound) {
        mResolver = aContentResolver;
        mContext = aContext;
        mInbound = inbound;
    }
    /**
     * checkCompleteMsg()
     * - need SmsMessage for get originatingAddress
     * - if exist lms messages which has same sourceMin, reference number, count, tid and address
     * --- collect the stored segments into text
     * --- if any of them is expired, delete all of them and return 1
     * --- if moveToFirst() fails or SQLException occurs, return 1
     * - otherwise completeOrInsertLms()
     *
     * @param aSms
     * @param sourceMin
     * @param refNum
     * @param seq
     * @param count
     * @return -1 if lms is complete, 1 otherwise
     */
    private int checkCompleteMsg(SmsMessageBase aSms, String sourceMin, int refNum, int seq, int count, byte[] pduText, byte[][] text) {
        Cursor cursor = null;
        LGSmsLog.d("deleteAllExpiredMsg()");

        // The key has five columns (source, reference number, count, tid, address) and leaves out
        // sequence, so every stored segment of one message matches.
        ArrayList<String> whereArgs = new ArrayList<String>();
        StringBuilder where = new StringBuilder();
        where.append(SOURCE_MIN).append(" = ? ");
        whereArgs.add(sourceMin);
        where.append(" AND ").append(REFERENCE_NUMBER).append(" = ?");
        whereArgs.add(Integer.toString(refNum));
        where.append(" AND ").append(COUNT).append(" = ?");
        whereArgs.add(Integer.toString(count));
        where.append(" AND ").append(TID).append(" = ?");
        // The tid is the CDMA teleservice id, or for GSM the user data header's destination port.
        // insertLmsMsg uses the same rule, so the stored and queried keys agree.
        if (aSms instanceof SmsMessage)
            whereArgs.add(Integer.toString(((SmsMessage)aSms).getTeleServiceId()));
        else
            whereArgs.add(Integer.toString(((com.android.internal.telephony.gsm.SmsMessage)aSms).getUserDataHeader().portAddrs.destPort));
        where.append(" AND ").append(ADDRESS).append(" = ?");
        whereArgs.add(aSms.getOriginatingAddress());

        String[] columns = { "_id" , SOURCE_MIN, REFERENCE_NUMBER, COUNT, SEQUENCE, PDU, ADDRESS, DATE};

        try {
            ArrayList<Long> arrayId = new ArrayList<Long>();
            // Rows come back ordered by DATE ascending.
            cursor = mResolver.query(LMS_URI,
                    columns,
                    where.toString(),
                    whereArgs.toArray(new String[whereArgs.size()]),
                    DATE);

            if (cursor == null) {
                LGSmsLog.e("checkCompleteMsg(), cursor is null");
                return 1;
            }

            int sameMsgCnt = cursor.getCount();
            LGSmsLog.e("checkCompleteMsg(), sameMsgCount = " + sameMsgCnt);
            if(sameMsgCnt > 0) {
                // Check all message expired or not
                if(!cursor.moveToFirst()) {
                    LGSmsLog.e("checkCompleteMsg(), cursor moveToFirst error");
                    return 1;
                }
                long rowId = 0;
                int nSeq = 0;
                int nDeleteCnt = 0;
                long time = 0;
                long currentTime = 0;
                String callback = "";
                do {
                    rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                    arrayId.add(rowId);

                    nSeq = cursor.getInt(cursor.getColumnIndex(SEQUENCE));
                    // DATE is in milliseconds and holds the message's own timestamp, as written by
                    // insertLmsMsg. Age is therefore measured in seconds between the sender
                    // timestamp and the device clock.
                    time = (cursor.getLong(cursor.getColumnIndex(DATE)))/1000;
                    currentTime = System.currentTimeMillis()/(long)1000;
                    callback = cursor.getString(cursor.getColumnIndex(ADDRESS));

                    byte[] byteSeqTexts = HexDump.hexStringToByteArray(cursor.getString(cursor.getColumnIndex(PDU)));
                    // Stored sequence numbers are 1-based, so segment 2 lands in text[1].
                    text[nSeq-1] = byteSeqTexts;

                    LGSmsLog.i("checkCompleteMsg(), rowId = " + rowId);
                    LGSmsLog.i("checkCompleteMsg(), time = " + time);
                    LGSmsLog.i("checkCompleteMsg(), currentTime = " + currentTime);
                    LGSmsLog.i("checkCompleteMsg(), text = " + byteSeqTexts);
                    LGSmsLog.i("checkCompleteMsg(), callback = " + callback);

                    // Expiry is more than 600 seconds. For example, stored 1000 s and now 1601 s
                    // gives 601, which is expired; now 1600 s gives exactly 600, which is kept.
                    if(((currentTime - time) > 600)) {
                        nDeleteCnt ++;
                        mResolver.delete(Uri.withAppendedPath(LMS_URI, Long.valueOf(rowId).toString()), null, null);
                    }
                } while(cursor.moveToNext());

                // if exist lms message is not valid then delete all old messages
                if(nDeleteCnt > 0) {
                    // One expired row discards the whole partial message by deleting every matched
                    // row by id. The current segment is not inserted either.
                    for(int i = 0; i < arrayId.size(); i++) {
                        mResolver.delete(Uri.withAppendedPath(LMS_URI, Long.valueOf(arrayId.get(i)).toString()), null, null);
                    }
                    return 1;
                }
                // The number of stored segments becomes receivedCount, which decides completion.
                return completeOrInsertLms(aSms, sourceMin, refNum, seq, count, pduText, text, sameMsgCnt);

            } else {
                return completeOrInsertLms(aSms, sourceMin, refNum, seq, count, pduText, text, sameMsgCnt);
            }
        } catch(SQLException sex) {
            LGSmsLog.e("checkCompleteMsg(), SQLException occurs", sex);
            return 1;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * checkLmsDuplicated()
     * @param smsMsg
     * @param sourceMin
     * @param refNum
     * @param count
     * @param seq
     * @param pduText
     * @return true duplicated, false otherwise
     */
    private boolean checkLmsDuplicated(SmsMessageBase smsMsg, String sourceMin, int refNum, int count, int seq, byte[] pduText) {
        LGSmsLog.e("checkLmsDuplicated()");
        LGSmsLog.v("checkLmsDuplicated(), pduStr = " + HexDump.toHexString(pduText));

        ArrayList<String> whereArgs = new ArrayList<String>();
        StringBuilder where = new StringBuilder();

        // A bound "= ?" argument never matches SQL NULL, so an empty source or address is matched
        // with "is null" instead.
        if(!TextUtils.isEmpty(sourceMin)) {
            where.append(SOURCE_MIN).append(" = ? ");
            whereArgs.add(sourceMin);
        } else {
            where.append(SOURCE_MIN).append(" is null");
        }

        where.append(" AND ").append(REFERENCE_NUMBER).append(" = ?");
        whereArgs.add(Integer.toString(refNum));

        where.append(" AND ").append(COUNT).append(" = ?");
        whereArgs.add(Integer.toString(count));

        where.append(" AND ").append(SEQUENCE).append(" = ?");
        whereArgs.add(Integer.toString(seq));

        if(!TextUtils.isEmpty(smsMsg.getOriginatingAddress())) {
            where.append(" AND ").append(ADDRESS).append(" = ?");
            whereArgs.add(smsMsg.getOriginatingAddress());
        } else {
            where.append(" AND ").append(ADDRESS).append(" is null");
        }

        where.append(" AND ").append(TID).append(" = ?");
        if (smsMsg instanceof SmsMessage)
            whereArgs.add(Integer.toString(((SmsMessage)smsMsg).getTeleServiceId()));
        else
            whereArgs.add(Integer.toString(((com.android.internal.telephony.gsm.SmsMessage)smsMsg).getUserDataHeader().portAddrs.destPort));

        LGSmsLog.v("checkLmsDuplicated(), where = " + where.toString() + ", whereArgs.toString() = " + whereArgs.toString());
        String[] columns = { "_id" , PDU };

        Cursor cursor = null;
        try {
            cursor = mResolver.query(LMS_URI,
                    columns,
                    where.toString(),
                    whereArgs.toArray(new String[whereArgs.size()]),
                    null);

            if(cursor != null && cursor.getCount() > 0) {
                boolean notEquals = false;
                cursor.moveToFirst();
                String pduStr_cursor = null;
                do {
                    pduStr_cursor = cursor.getString(1); // Index for PDU field
                    android.telephony.SmsMessage smsMsg1 = android.telephony.SmsMessage.createFromPdu(HexDump.hexStringToByteArray(pduStr_cursor));

                    if (smsMsg1 != null) {
                        byte[] userdata1 = smsMsg1.getUserData();
                        byte[] userdata2 = smsMsg.getUserData();
                        // Compares byte by byte over the stored user data's length. A shorter or
                        // differing new payload counts as different, while a stored payload that
                        // is a prefix of the new one counts as equal.
                        for( int i = 0; i < userdata1.length; i++ ) {
                            if( i >= userdata2.length || userdata2[i] != userdata1[i] ) {
                                notEquals = true;
                                // Jumping to the last row makes the following moveToNext fail, so
                                // a single mismatching row ends the scan.
                                cursor.moveToLast();
                                break;
                            }
                        }
                        LGSmsLog.v("checkLmsDuplicated(), pduStr_cursor = " + pduStr_cursor);
                        LGSmsLog.v("checkLmsDuplicated(), userdata1 = " + HexDump.toHexString(userdata2));
                        LGSmsLog.v("checkLmsDuplicated(), userdata2 = " + HexDump.toHexString(userdata1));
                    }
                } while(cursor.moveToNext());

                // Returns true only when every stored row whose PDU parsed matched. Rows that fail
                // to parse are skipped, so if none parse the result is still true.
                if(notEquals) {
                    LGSmsLog.v("checkLmsDuplicated(), pduStr not equals pduStr_cursor");
                    return false;
                }
                LGSmsLog.v("checkLmsDuplicated(), pduStr equals pduStr_cursor ");
                return true;
            }
            return false;
        } catch(SQLException sex) {
            LGSmsLog.e("checkLmsDuplicated(), SQLException occurs", sex);
            // A query failure is reported as a duplicate, and processLmsMessage then drops the
            // segment.
            return  true;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Check whether this messages is one of the target for LMS
     * @param tid
     * @return boolean result
     */
    public static boolean checkValidLmsMessage(int tid) {
        // Only these seven ids go through LMS reassembly in handleLMSMessage. Any other id is
        // dispatched as a single message.
        if( tid == 63230
                || tid == 49750
                || tid == 49764
                || tid == 49766
                || tid == 49768
                || tid == 49158
                || tid == 49163) {
            return true;
        } else {
            return false;
        }
    }

    private void clearSession(SmsMessage sms) {
        (getSessionMap()).remove(Integer.valueOf(sms.getBearerData().sessioinId));
        LGSmsLog.i("clearSession(), CBS Cleared Session ="+sms.getBearerData().sessioinId);
    }
    private void clearSession(int sessionId) {
        (getSessionMap()).remove(Integer.valueOf(sessionId));
        LGSmsLog.i("clearSession(), CBS Cleared Session ="+sessionId);
    }
    private LinkedList<Object> getSessionIdLink() {
        return sSessionIdLink;
    }
 private HashMap<Object, Object> getSessionMap() {
        return sSessionMap;
    }
    /**
     * completeOrInsertLms()
     * - if receivedCount + 1 == count then lms is complete
     * --- delete all records in database which has same sourceMin, refNum, count, tid and address and make complete text and return -1
     * - otherwise insert new lms in database and return 1
     * @param aSms
     * @param sourceMin
     * @param refNum
     * @param seq
     * @param count
     * @return -1 if lms is complete, 1 otherwise
     */
    private int completeOrInsertLms(SmsMessageBase aSms, String sourceMin, int refNum, int seq, int count, byte[] pduText, byte[][] texts, int receivedCount){
        // Complete when the segments already stored plus this one reach count. For example, count
        // 3 with two rows stored gives 2 + 1 = 3, so the message is complete.
        if(receivedCount+1 == count) {
            texts[seq-1] = pduText;
            // clear invalid array
            for(int i=count; i<LMS_MAX_SEGMENT; i++)
                texts[i] = null;

            // The segments are now in texts, so their rows are removed. The current segment is
            // never written to the table on this path.
            deleteCompleteLmsMsg(aSms, sourceMin, refNum, seq, count);
            return -1;
        } else {
            // Not yet complete: the segment is persisted for a later arrival to find.
            insertLmsMsg(aSms, sourceMin, refNum, seq, count, pduText);
            return 1;
        }
    }

    /**
     * deleteAllExpiredMsg()
     * - delete expired msgs
     * @param aSms
     */
    private void deleteAllExpiredMsg(SmsMessageBase aSms, String sourceMin, int refNum, int seq, int count) {
        Cursor cursor = null;
        LGSmsLog.i("deleteAllExpiredMsg()");
        // The parameters do not narrow this query; every row in the raw table is scanned.
        String[] columns = { "_id" , DATE};

        try {
            cursor = mResolver.query(LMS_URI,
                    columns,
                    null,
                    null,
                    DATE);

            if (cursor == null || !cursor.moveToFirst()) {
                LGSmsLog.e("deleteAllExpiredMsg(), cursor is null or moveToFirst error");
                return ;
            }

            long rowId = 0;
            long time = 0;
            long currentTime = 0;
            // Taken once, so all rows are judged against the same moment.
            currentTime = System.currentTimeMillis()/(long)1000;
            do {
                rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                time = (cursor.getLong(cursor.getColumnIndex(DATE)))/1000;

                LGSmsLog.i("deleteAllExpiredMsg(), rowId = " + rowId);
                LGSmsLog.i("deleteAllExpiredMsg(), time = " + time);
                LGSmsLog.i("deleteAllExpiredMsg(), currentTime = " + currentTime);

                // The same more-than-600-seconds rule as checkCompleteMsg, applied across all
                // stored messages.
                if((currentTime - time) > 600) {
                    mResolver.delete(Uri.withAppendedPath(LMS_URI, Long.valueOf(rowId).toString()), null, null);
                }
            } while(cursor.moveToNext());
        } catch(SQLException sex) {
            LGSmsLog.e("deleteAllExpiredMsg(), SQLException occurs", sex);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }


    /**
     * deleteCompleteLmsMsg()
     * @param aSms
     * @param sourceMin
     * @param refNum
     * @param seq
     * @param count
     */
    private void deleteCompleteLmsMsg(SmsMessageBase aSms, String sourceMin, int refNum, int seq, int count) {
        Cursor cursor = null;
        LGSmsLog.i("deleteCompleteLmsMsg()");

        // The same five-column key as checkCompleteMsg; seq is not part of the filter, so all
        // segments of the message are removed.
        ArrayList<String> whereArgs = new ArrayList<String>();
        StringBuilder where = new StringBuilder();
        where.append(SOURCE_MIN).append(" = ? ");
        whereArgs.add(sourceMin);
        where.append(" AND ").append(REFERENCE_NUMBER).append(" = ?");
        whereArgs.add(Integer.toString(refNum));
        where.append(" AND ").append(COUNT).append(" = ?");
        whereArgs.add(Integer.toString(count));
        where.append(" AND ").append(TID).append(" = ?");
        if (aSms instanceof SmsMessage)
            whereArgs.add(Integer.toString(((SmsMessage)aSms).getTeleServiceId()));
        else
            whereArgs.add(Integer.toString(((com.android.internal.telephony.gsm.SmsMessage)aSms).getUserDataHeader().portAddrs.destPort));
        where.append(" AND ").append(ADDRESS).append(" = ?");
        whereArgs.add(aSms.getOriginatingAddress());

        String[] columns = { "_id" };

        try {
            cursor = mResolver.query(LMS_URI,
                    columns,
                    where.toString(),
                    whereArgs.toArray(new String[whereArgs.size()]),
                    DATE);

            if (cursor == null || !cursor.moveToFirst()) {
                LGSmsLog.e("deleteCompleteLmsMsg(), cursor is null or moveToFirst error");
                return ;
            }

            long rowId = 0;
            do {
                rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                LGSmsLog.i("deleteCompleteLmsMsg(), rowId = " + rowId);
                // Each row is deleted through its own id-appended URI rather than with one
                // filtered delete.
                mResolver.delete(Uri.withAppendedPath(LMS_URI, new Long(rowId).toString()), null, null);
            } while(cursor.moveToNext());
        } catch(SQLException sex) {
            LGSmsLog.e("deleteCompleteLmsMsg(), SQLException occurs");
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
    /**
     * insertLmsMsg()
     * - insert new lms in database with sourceMin, refNum, count and seq
     * @param aSms
     * @param sourceMin
     * @param refNum
     * @param seq
     * @param count
     */
    private void insertLmsMsg(SmsMessageBase aSms, String sourceMin, int refNum, int seq, int count, byte[] pduText) {
        Cursor cursor = null;
        LGSmsLog.i("insertLmsMsg()");
        String[] columns = { "_id" };

        try {
            // An unfiltered count of every stored row, across all messages.
            cursor = mResolver.query(LMS_URI,
                    columns,
                    null,
                    null,
                    null);

            if(cursor == null) {
                LGSmsLog.e("insertLmsMsg(), cursor is null");
                return ;
            }

            // Delete lms msg oldest if 50 or more
            if(cursor.getCount() >= LMS_MAX_COUNT) {
                String[] columns2 = { "_id" };
                if(!cursor.moveToFirst()) {
                    LGSmsLog.e("insertLmsMsg(), cursor moveToLast error");
                    return ;
                }
                long rowid = cursor.getLong(cursor.getColumnIndex("_id"));
                int nRet = mResolver.delete(Uri.withAppendedPath(LMS_URI, Long.valueOf(rowid).toString()), null, null);
                // A negative delete result aborts without inserting the new segment.
                if(nRet < 0) {
                    LGSmsLog.e("insertLmsMsg(), oldest lms delete fail");
                    return ;
                }
            }
        } catch(SQLException sex) {
            LGSmsLog.e("insertLmsMsg(), SQLException occurs");
            return;
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // LMS INSERT
        ContentValues values = new ContentValues();
        values.put(SOURCE_MIN, sourceMin);
        values.put(REFERENCE_NUMBER, refNum);
        values.put(COUNT, count);
        values.put(SEQUENCE, seq);

        // Stored as hex text; checkCompleteMsg converts it back with hexStringToByteArray.
        values.put(PDU, HexDump.toHexString(pduText));

        values.put(ADDRESS, aSms.getOriginatingAddress());
        // The message timestamp, not the arrival time, is what the expiry checks compare against
        // the clock.
        values.put(DATE, aSms.getTimestampMillis());
        // Same tid rule as the queries, so later lookups match this row.
        if (aSms instanceof SmsMessage) {
            values.put(TID, ((SmsMessage)aSms).getTeleServiceId());
        } else {
            values.put(TID, ((com.android.internal.telephony.gsm.SmsMessage)aSms).getUserDataHeader().portAddrs.destPort);
        }

        Uri uri = mResolver.insert(LMS_URI, values);
        if (uri == null) {
            LGSmsLog.e("insertLmsMsg(), lms insert fail");
            return;
        }
    }
    public static boolean isMessageProcessTid(int tid) {
        // A fixed membership test. Its list differs from checkValidLmsMessage's; for example,
        // 49750 appears only there.
        switch (tid) {
        case 4097 :
        case 4098 :
        case 4099 :
        case 4100 :
        case 49157 :
        case 49158 :
        case 49162 :
        case 49163 :
        case 49166 :
        case 49167 :
        case 49168 :
        case 49193 :
        case 49763 :
        case 49764 :
        case 49765 :
        case 49766 :
        case 49767 :
        case 49768 :
        case 63230 :
        case 327680 :
            return true;
        default :
            return false;
        }
    }
    private boolean isEos(SmsMessage sms) {
        // The int session id is boxed to Integer, matching how processCbsMessage keys the map.
        TreeMap<Integer,  MsgSequence> _TreeMap = (TreeMap<Integer, MsgSequence>) (getSessionMap()).get(sms.getBearerData().sessioinId);
        MsgSequence seqcompare=null;
        if(_TreeMap!=null){
            Iterator<Integer> it = _TreeMap.keySet().iterator();
            while (it.hasNext())   {
                seqcompare=_TreeMap.get(it.next());
                if(seqcompare==null)return false;
                // True if any stored segment carries the end flag, wherever it sits in the
                // sequence order.
                if(seqcompare.mEos==SEQ_EOS){
                    return true;
                }
            }
        }
        return false;
    }
    private boolean isMsgEnd(SmsMessage sms) {
        // Session id 0 counts as complete on its first segment. Any other session needs the end
        // segment plus an unbroken run of sequence numbers from 0.
        if(sms.getBearerData().sessioinId==0||(isEos(sms)&&isSeqFull(sms))){
            return  true;
        }
        return false;
    }
    private boolean isSeqFull(SmsMessage sms) {
        TreeMap<Integer,  MsgSequence> _TreeMap = (TreeMap<Integer, MsgSequence>) (getSessionMap()).get(sms.getBearerData().sessioinId);
        MsgSequence seqcompare=null;
        // Counts the entries seen so far. Keys iterate in ascending order, so the end segment's
        // key equals index only when no number below it is missing.
        int index=0;
        if(_TreeMap!=null){
            Set<Integer> keyset=_TreeMap.keySet();
            Iterator<Integer> it = keyset.iterator();
            while (it.hasNext())   {
                Integer sequence=it.next();
                seqcompare=_TreeMap.get(sequence);
                if(seqcompare==null)return false;
                if(seqcompare.mEos==SEQ_EOS){
                    // For example, keys {0,1,2} with the end flag on 2 reach index 2, giving true.
                    // Keys {0,2} with the end flag on 2 reach index 1, giving false.
                    if(sequence.equals(index)){
                        return true;
                    }else{
                        return false;
                    }
                }
                index++;
            }
        }
        return false;
    }
    private void makeCompleteText(SmsMessage sms, byte[][] text) {
        TreeMap<Integer,  MsgSequence> _TreeMap = (TreeMap<Integer, MsgSequence>) (getSessionMap()).get(sms.getBearerData().sessioinId);
        MsgSequence seqcompare=null;
        if(_TreeMap!=null){
            Set<Integer> keyset=_TreeMap.keySet();
            Iterator<Integer> it = keyset.iterator();
            while (it.hasNext())   {
                Integer sequence=it.next();
                seqcompare=_TreeMap.get(sequence);
                if(seqcompare==null)return;
                // Writes each PDU into the slot named by its sequence number. processCbsMessage
                // keeps that number within 0..9, which matches cbsText's length.
                text[sequence]=seqcompare.mPdu;
                // Stops after the end segment, or after the first entry when the session id is 0.
                if(sms.getBearerData().sessioinId==0||(seqcompare.mEos==SEQ_EOS)){
                    return;
                }
            }
        }
    }
    private int parseImsMsg(byte[] byteSeqTexts1){
        // Expects at least one user data byte: the first byte is a flag, and the rest is text.
        LGSmsLog.i("parseImsMsg(), CBS IMS_MSG userData[0]="+byteSeqTexts1[0]);
        Intent intent = new Intent(" ");
        // 48 sets "order" true and the system property to "true", 49 sets both to false, and any
        // other value sets neither.
        if(byteSeqTexts1[0] == 48){
            intent.putExtra("order", true);
            SystemProperties.set("com.lge.ims.enable", "true");
            LGSmsLog.i("parseImsMsg(), CBS 0x30 ");
        }
        else if(byteSeqTexts1[0] == 49){
            intent.putExtra("order", false);
            SystemProperties.set("com.lge.ims.enable", "false");
            LGSmsLog.i("parseImsMsg(), CBS 0x31 ");
        }
        try {
            // Skips the flag byte and decodes the remainder with the KSC5601 charset.
            String text=new String(byteSeqTexts1,1,byteSeqTexts1.length-1,"KSC5601");
            intent.putExtra("contentfield", text);
            LGSmsLog.i("parseImsMsg(), CBS try ");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LGSmsLog.i("parseImsMsg(), CBS Exception ");
        }
        // The broadcast is sent even when decoding fails or the flag is not recognized.
        mContext.sendBroadcast(intent);
        LGSmsLog.i("parseImsMsg(), CBS     context.sendBroadcast ");
        // Returns 1, so handleCBSMessage stops without dispatching an operator message.
        return 1;
    }
    private int  processCbsMessage(SmsMessage sms, byte[][] cbsText){
        byte[] byteSeqTexts1= null;
        byte[] byteScaText=null;
        LGSmsLog.i("deleteCompleteLmsMsg(), CBS parse star = "+sms.getSmsEnvelope().serviceCategory);
        byteSeqTexts1 = sms.getUserData();
        // If getPdu throws, byteScaText stays null and the segment is dropped below.
        try{byteScaText = sms.getPdu();
        }catch(Exception e){e.printStackTrace();}

        // The emergency category only logs here and then continues down the normal session path.
        if(EMERGENCY_MSG == sms.getSmsEnvelope().serviceCategory){
            LGSmsLog.i("deleteCompleteLmsMsg(), CBS EMERGENCY_MSG ");
        } else if(IMS_MSG == sms.getSmsEnvelope().serviceCategory){
            return parseImsMsg(byteSeqTexts1);
        }
        if(byteScaText == null){
            return 1;
        }
        for(int i=0 ;i<byteSeqTexts1.length;i++)
            LGSmsLog.i("deleteCompleteLmsMsg(), userData["+i+"] = "+byteSeqTexts1[i]);

        LGSmsLog.i("deleteCompleteLmsMsg(), CBS session = "+sms.getBearerData().sessioinId);
        LGSmsLog.i("deleteCompleteLmsMsg(), CBS eos = "+sms.getBearerData().endOfSession);
        LGSmsLog.i("deleteCompleteLmsMsg(), CBS sessionSeq = "+sms.getBearerData().sessionSeq);
        LGSmsLog.i("deleteCompleteLmsMsg(), CBS Session Map = "+getSessionMap().toString());

        int sessionSeq = sms.getBearerData().sessionSeq;
        // sessionSeq indexes the 10-slot cbsText later, so for example 10 or -1 is rejected here.
        if (sessionSeq < 0 || sessionSeq >= CBS_SESSION_MAX) {
            LGSmsLog.e("deleteCompleteLmsMsg(), CBS invalid sessionSeq = " + sessionSeq);
            return 1;
        }

        int sessionNumber=sms.getBearerData().sessioinId;
        TreeMap<Integer,  MsgSequence> _TreeMap =null;

        // An existing session reuses its tree. A new session id is first registered in the FIFO.
        if(getSessionMap().containsKey(sessionNumber)){
            _TreeMap=(TreeMap<Integer, MsgSequence>) (getSessionMap()).get(sessionNumber);
        }else{

             LinkedList<Object> sessionIdLink = getSessionIdLink();
            // Polls the oldest ids while more than nine are queued, so after the add at most ten
            // are tracked.
            while (sessionIdLink.size() > (CBS_SESSION_MAX-1))
            {
                Integer sessionId=(Integer)sessionIdLink.poll();
                if(sessionId!=null)
                    clearSession(sessionId);
               }
            sessionIdLink.add(sessionNumber);
            _TreeMap=new TreeMap<Integer, MsgSequence>();
        }
        // Covers a session id whose map value is null.
        if(_TreeMap==null){
            _TreeMap=new TreeMap<Integer, MsgSequence>();
        }
        MsgSequence _MsgSequence=new MsgSequence(sms.getBearerData().endOfSession,byteScaText);
        // A repeated sequence number replaces the earlier segment instead of adding another.
        _TreeMap.put(sms.getBearerData().sessionSeq, _MsgSequence);
        (getSessionMap()).put(sms.getBearerData().sessioinId, _TreeMap);

        LGSmsLog.i("deleteCompleteLmsMsg(), CBS Session Map put ="+getSessionMap().toString());

        LGSmsLog.i("deleteCompleteLmsMsg(), CBS isEos()= "+isEos(sms)+", isSeqFull()="+isSeqFull(sms));
        // While incomplete the segment only stays stored. Once complete, the PDUs are copied in
        // order and the session is removed before returning -1.
        if(!isMsgEnd(sms))return  1;
        makeCompleteText(sms,cbsText);
        clearSession(sms);
        return -1;
    }
    private int processLmsMessage(SmsMessageBase aSms, byte[][] text) {
        LGSmsLog.i("processLmsMessage()");
        byte[] pduText = aSms.getPdu();
        byte[] data = aSms.getUserData();
        String sourceMin = aSms.getOriginatingAddress();
        // At least two header bytes are required: the reference number and a byte holding count
        // and sequence.
        if (data.length < 2) {
            LGSmsLog.i("processLmsMessage(), invalid LMS");
            return 1;
        }
        // Kept as a signed byte, so a header byte of 0x80 is keyed as -128 in both queries and
        // rows.
        byte sessionId = data[0]; // reference number
        // The high nibble is the segment count and the low nibble the sequence. For example, 0x32
        // gives count 3 and seq 2.
        int count = (data[1] & 0xf0) >> 4; // segments
        int seq = (data[1] & 0x0f); // sequence number
        LGSmsLog.i("processLmsMessage(), sourceMin = " + sourceMin);
        LGSmsLog.i("processLmsMessage(), sessionId = " + sessionId);
        LGSmsLog.i("processLmsMessage(), totalSegment = " + count);
        LGSmsLog.i("processLmsMessage(), currentSegment = " + seq);
        if (aSms instanceof SmsMessage) {
            LGSmsLog.i("processLmsMessage(), tid = " + ((SmsMessage)aSms).getTeleServiceId());
        } else {
            LGSmsLog.i("processLmsMessage(), tid = " + ((com.android.internal.telephony.gsm.SmsMessage)aSms).getUserDataHeader().portAddrs.destPort);
        }

        if (aSms instanceof SmsMessage) {
            // The minimum of 3 applies to the CDMA user data field count or to the GSM user data
            // length. seq must be 1..3 and count at most 3.
            if (((SmsMessage)aSms).getBearerData().userData.numFields < 3 || count > LMS_MAX_SEGMENT || seq < 1 || seq > LMS_MAX_SEGMENT) {
                LGSmsLog.i("processLmsMessage(), invalid LMS");
                return 1;
            }
        } else {
            if (((com.android.internal.telephony.gsm.SmsMessage)aSms).getUserData().length < 3 || count > LMS_MAX_SEGMENT || seq < 1 || seq > LMS_MAX_SEGMENT) {
                LGSmsLog.i("processLmsMessage(), invalid LMS");
                return 1;
            }
        }

        // check if this is a duplicated text
        if( true == checkLmsDuplicated(aSms, sourceMin, sessionId, count, seq, pduText)) {
            LGSmsLog.i("processLmsMessage(), LMS ???");
            return 1;
        }
        // remove expired segments
        deleteAllExpiredMsg(aSms, sourceMin, sessionId, seq, count);

        // check if this msg is the last one
        return checkCompleteMsg(aSms, sourceMin, sessionId, seq, count, pduText, text);
    }
    public int handleCBSMessage(SmsMessage sms) {
        byte[][] wholeMsg      = new byte[1][];
        wholeMsg[0]       = sms.getPdu();
        int teleService   = sms.getTeleServiceId();
        // Sized to CBS_SESSION_MAX, the same bound processCbsMessage enforces on sequence numbers.
        byte[][] cbsText      = new  byte[CBS_SESSION_MAX][];
        int cbsCheckValue = processCbsMessage(sms, cbsText);
        if(cbsCheckValue == 1){
            return cbsCheckValue;
        }
        if(cbsCheckValue == -1){
            int arraySize=0;
            // get real length for process
            for (arraySize = 0; arraySize < CBS_SESSION_MAX && cbsText[arraySize] != null; arraySize++);

            byte [][] textTemp = new byte[arraySize][];

            if (arraySize > 0) {
                for (int i = 0; i < arraySize; i++) {
                       textTemp[i] = cbsText[i];
                    }
                }

            // The exact-size array handed to the factory holds the ordered session PDUs.
            byte[][] realText = new byte[arraySize][];
            if (arraySize > 0) {
                for (int i = 0; i < arraySize; i++) {
                    realText[i] = textTemp[i];
                }
            }

               SmsOperatorBasicMessage lguMsg = null;
                // The factory is called once to test for null and again to build the instance that
                // is dispatched.
                lguMsg = LGSmsTelephonyManager.getOperatorMessage("CdmaSmsLGUMessage",mInbound,mContext,sms, realText,null);
                if(lguMsg == null)    {
                    return 1;
                }
                else{
                        lguMsg = LGSmsTelephonyManager.getOperatorMessage("CdmaSmsLGUMessage",mInbound,mContext,sms, realText,null);
                        if (lguMsg != null) {
                            lguMsg.dispatch(mInbound);
                        }
                        // processCbsMessage returns only 1 or -1, and both branches here return 1.
                        return 1;
                    }
           }
        return cbsCheckValue;
    }
    public int handleLMSMessage(SmsMessageBase sms, boolean isGsm) {
        int teleService   = 0;
        boolean isLMSMsg     = false;
        SmsMessageBase mms = sms;
        byte[][] wholeMsg   = new byte[1][];

        // isGsm must match the runtime type of sms; otherwise the cast throws ClassCastException.
        // The tid is the GSM destination port or the CDMA teleservice id, the same rule the LMS
        // table uses.
        if (isGsm) {
            teleService = ((com.android.internal.telephony.gsm.SmsMessage)sms).getUserDataHeader().portAddrs.destPort;
            wholeMsg[0]   = ((com.android.internal.telephony.gsm.SmsMessage)sms).getPdu();
        } else {
            teleService = ((SmsMessage)sms).getTeleServiceId();
            wholeMsg[0] = ((SmsMessage)sms).getPdu();
        }

        isLMSMsg = checkValidLmsMessage(teleService);

        if( true == isLMSMsg) { // Operator SMS/WAPMsg will be create
            int lmsCheckValue  = 0;
            // The first slot is seeded with the current PDU. On completion, checkCompleteMsg and
            // completeOrInsertLms overwrite the slots by sequence number.
            byte[][] text      = new  byte[LMS_MAX_SEGMENT][];
            if (isGsm) {
                text[0] = ((com.android.internal.telephony.gsm.SmsMessage)mms).getPdu();
            } else {
                text[0] = ((com.android.internal.telephony.cdma.SmsMessage)mms).getPdu();
            }
            lmsCheckValue = processLmsMessage(mms, text);

            // Any value other than -1 means the segment was stored, dropped or rejected, so
            // nothing is dispatched yet.
            if( lmsCheckValue != -1 )
            {
                return lmsCheckValue;
            }
            // LMS message is all received
            int arraySize=0;
            byte[][] wText;
            // get real length for process
            for (arraySize = 0; arraySize < LMS_MAX_SEGMENT && text[arraySize] != null; arraySize++);

            wText = new byte[arraySize][];

            if (arraySize > 0) {
                for (int i = 0; i < arraySize; i++) {
                    wText[i] = text[i];
                }
            }

            // For LMS ids the single PDU is replaced by the ordered segments. Any other id keeps
            // the single-PDU array.
            wholeMsg = new byte[arraySize][];
            if (arraySize > 0) {
                for (int i = 0; i < arraySize; i++) {
                    wholeMsg[i] = wText[i];
                }
            }
        }

        // Selects which operator message kind the factory builds.
        String protocolType = "CdmaSmsLGUMessage";
        if (isGsm) {
            protocolType = "GsmSmsLGUMessage";
        }
        SmsOperatorBasicMessage lguMsg = null;
        // The same double factory call as handleCBSMessage. Every path returns 1.
        if(LGSmsTelephonyManager.getOperatorMessage(protocolType,mInbound,mContext,
                mms,wholeMsg,null)== null){
            return 1;
        }
        else{
            lguMsg = LGSmsTelephonyManager.getOperatorMessage(protocolType,mInbound,mContext,
                    mms,wholeMsg,null);
            if (lguMsg != null) {
                lguMsg.dispatch(mInbound);
            }
            return 1;
        }
    }
    /**
     * Inner class holding one broadcast segment: mEos is compared with SEQ_EOS, and mPdu is the
     * full PDU from getPdu.
     */
    public class MsgSequence {
         public MsgSequence(int eos,byte[] pdu){
            this.mEos=eos;
            this.mPdu=pdu;
        }
         public int mEos;
         public  byte[] mPdu;
    }
}
