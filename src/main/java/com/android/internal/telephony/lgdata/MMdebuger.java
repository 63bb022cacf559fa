/*
 * Keeps bounded in-memory logs of data call activity. Setup and deactivate requests and their
 * responses go in one list; PDN failures go in an overall list plus per-radio lists for radio tech
 * 14 and 13. Each record is stamped with the time read through Calendar into the shared mcur*
 * fields just before it is built. Records are tagged with the APN id and radio tech last stored by
 * saveAPNType and savecurrenttech, so those calls must come before the save methods for a record
 * to carry current values. Failure causes are also kept as latest-per-type arrays that callers
 * read by index, and each list drops its oldest entry once it reaches mMaxSize.
 */
package com.android.internal.telephony.lgdata;

import com.android.internal.telephony.RILConstants;

import java.util.ArrayList;
import java.util.Calendar;

public class MMdebuger {
    Calendar c;
    public int mcurYear;
    public int mcurMonth;
    public int mcurDay;
    public int mcurHour;
    public int mcurMinute;
    public int mcurSecond;
    public int mLcurYear;
    public int mLcurMonth;
    public int mLcurDay;
    public int mLcurHour;
    public int mLcurMinute;
    public int mLcurSecond;
    /**
     * These are the cmdtype codes stored in conHistory records; saveRspHistory stores 99 for any
     * other command.
     */
    protected static final int SETUP_REQ = 1;
    protected static final int SETUP_RSP = 2;
    protected static final int DEACTIVE_REQ = 3;
    protected static final int DEACTIVE_RSP = 4;

    public int currentAPNId;
    public int LastPDNIPv;   // enum as 0:IP,1:IPV6,2,IPV4V6
    public int LastPDNType;
    /**
     * Read when a record is built; LastConRadioTech is not assigned in this class, so it carries
     * whatever callers put in the public field.
     */
    public int currentRadioTech;
    public int LastConRadioTech;
    private ArrayList<PDNFailHistory> mPDNFailHistory = new  ArrayList<PDNFailHistory>();//PDN Fail
    private ArrayList<PDNFailHistory> mPDNFailHistoryOnLTE = new  ArrayList<PDNFailHistory>(); //PDN Fail on LTE
    private ArrayList<PDNFailHistory> mPDNFailHistoryonEHRPD = new  ArrayList<PDNFailHistory>(); //PDN Fail on ehrpd
    private ArrayList<conHistory> mConHistory = new  ArrayList<conHistory>(); //PDN setup & deactivate history
    /**
     * Latest cause for each PDN type, indexed 0 fota, 1 default and 2 dun, which are the dstoint
     * codes minus one; slot 3 is never written. lastfailreasionOfInternetPND instead uses slot 0
     * for LTE and slot 1 for eHRPD.
     */
    int[] lastfailreasion = new int[4];
    int[] lastfailreasionOfInternetPND = new int[4];
    int[] lastfailreasionOnLTE = new int[4];
    int[] lastfailreasionOnEHRPD = new int[4];
    /**
     * Capacity applied to each list separately; setMaxLogSize clamps it to 10..500.
     */
    public int mMaxSize = 70;
    int LteEmmErrorcode=0;

    public MMdebuger() {
        for(int i=0;i<4;i++) {
            lastfailreasion[i]=0;
            lastfailreasionOfInternetPND[i]=0;
            lastfailreasionOnLTE[i]=0;
            lastfailreasionOnEHRPD[i]=0;
        }
    }

    /**
     * Example: 5 becomes 10 and 800 becomes 500. Lowering the size does not trim existing entries:
     * each later save removes one and adds one, so a list already above the new cap keeps its
     * length.
     */
    public void setMaxLogSize(int Size) {
        mMaxSize=Size;
        if(mMaxSize > 500 ) mMaxSize=500;
        else if(mMaxSize < 10 ) mMaxSize=10;
    }

    /**
     * Clears only the internet-PDN cause slots and the EMM code; the per-type arrays keep their
     * values.
     */
    public void CleanLastfailReasion() {
        lastfailreasionOfInternetPND[0]=0;
        lastfailreasionOfInternetPND[1]=0;
        LteEmmErrorcode=0;
    }

    public void SetLteEmmErrorCode(int ecode) {
        LteEmmErrorcode=ecode;
    }

    /**
     * The mcur* fields are shared, so each save overwrites them. UpdateLastCurrentTime fills a
     * separate mL* set that no save method reads.
     */
    public void UpdateCurrentTime() {
        c = Calendar.getInstance();
        mcurYear = c.get(Calendar.YEAR);
        mcurMonth = c.get(Calendar.MONTH)+1;   // +1 ( 1 is January )
        mcurDay = c.get(Calendar.DAY_OF_MONTH);
        mcurHour = c.get(Calendar.HOUR_OF_DAY);
        mcurMinute = c.get(Calendar.MINUTE);
        mcurSecond = c.get(Calendar.SECOND);
    }

    public void UpdateLastCurrentTime() {
        c = Calendar.getInstance();
        mLcurYear = c.get(Calendar.YEAR);
        mLcurMonth = c.get(Calendar.MONTH)+1;   // +1 ( 1 is January )
        mLcurDay = c.get(Calendar.DAY_OF_MONTH);
        mLcurHour = c.get(Calendar.HOUR_OF_DAY);
        mLcurMinute = c.get(Calendar.MINUTE);
        mLcurSecond = c.get(Calendar.SECOND);
    }

    class PDNLostHistory {
        int curYear;
        int curMonth;
        int curDay;
        int curHour;
        int curMinute;
        int curSecond;
        int PDNType;
        int PDNIPv;
        int RadioTech;

        public PDNLostHistory(int Year,int Month,int Day,int Hour,int Minute,int Second) {
            this.curYear = Year;
            this.curMonth = Month;
            this.curDay = Day;
            this.curHour = Hour;
            this.curMinute = Minute;
            this.curSecond = Second;
        }
    }

    /**
     * One instance may be added to both the overall list and one per-radio list, so those lists
     * can hold the same object.
     */
    class PDNFailHistory {
        int curYear;
        int curMonth;
        int curDay;
        int curHour;
        int curMinute;
        int curSecond;
        public int LastFailPDNType; // enum as 1:fota, 2:default, 3:dun, 99:none
        public int LastFailPDNIPv;    // enum as 0: IP, 1: IPV6 , 2: IPV4V6
        int RequestRadioTech;
        int ResponseRadioTech;
        int reason;

        public PDNFailHistory(int Year,int Month,int Day,int Hour,int Minute,int Second) {
            this.curYear = Year;
            this.curMonth = Month;
            this.curDay = Day;
            this.curHour = Hour;
            this.curMinute = Minute;
            this.curSecond = Second;
        }
    }

    public void savecurrenttech(int currtecheniune) {
        this.currentRadioTech = currtecheniune;
    }

    public void saveAPNType(int APNType) {
        this.currentAPNId = APNType;
    }

    /**
     * Eviction runs before the add, so with mMaxSize 70 the 71st record drops index 0 and the list
     * stays at 70.
     */
    public void savedownHistory(int serialnum, int cid) {
        if (mConHistory.size() >= mMaxSize) {
            mConHistory.remove(0);
        }
        UpdateCurrentTime();
        conHistory h = new conHistory(mcurYear, mcurMonth, mcurDay, mcurHour, mcurMinute, mcurSecond);
        h.cmdtype = DEACTIVE_REQ;
        h.cid = cid;
        h.serialnum = serialnum;
        h.APNID = currentAPNId;
        h.currRadioTech = currentRadioTech;
        mConHistory.add(h);
    }

    /**
     * A setup request has no cid yet, so -1 is stored.
     */
    public void saveUpHistory(int serialnum) {
        if (mConHistory.size() >= mMaxSize) {
            mConHistory.remove(0);
        }
        UpdateCurrentTime();
        conHistory h = new conHistory(mcurYear, mcurMonth, mcurDay, mcurHour, mcurMinute, mcurSecond);
        h.cmdtype = SETUP_REQ;
        h.cid = -1;
        h.serialnum = serialnum;
        h.APNID = currentAPNId;
        h.currRadioTech = currentRadioTech;
        mConHistory.add(h);
    }

    /**
     * cmd is a RIL request code; only setup and deactivate map to response types.
     */
    public void saveRspHistory(int cmd, int serialnum, int cid) {
        if (mConHistory.size() >= mMaxSize) {
            mConHistory.remove(0);
        }
        UpdateCurrentTime();
        conHistory h = new conHistory(mcurYear, mcurMonth, mcurDay, mcurHour, mcurMinute, mcurSecond);
        if(cmd == RILConstants.RIL_REQUEST_SETUP_DATA_CALL) h.cmdtype = SETUP_RSP;
        else if(cmd == RILConstants.RIL_REQUEST_DEACTIVATE_DATA_CALL) h.cmdtype = DEACTIVE_RSP;
        else h.cmdtype = 99;
        h.cid = cid;
        h.serialnum = serialnum;
        h.APNID = currentAPNId;
        h.currRadioTech = currentRadioTech;
        mConHistory.add(h);
    }

    class conHistory {
        int cmdtype;
        int cid;
        int serialnum;
        int APNID;
        int currRadioTech;
        int curYear;
        int curMonth;
        int curDay;
        int curHour;
        int curMinute;
        int curSecond;

        public conHistory (int Year,int Month,int Day,int Hour,int Minute,int Second) {
            this.curYear = Year;
            this.curMonth = Month;
            this.curDay = Day;
            this.curHour = Hour;
            this.curMinute = Minute;
            this.curSecond = Second;
        }
    }

    public void setTimeoutHistory(int cmdtype, int cid, int serialnum, int APNID, int currRadioTech) {
        return;
    }

    public int[] getTimeoutHistory(int index) {
        return null;
    }

    /**
     * Unknown names also give 2, so they are counted as default.
     */
    public int dstoint(String ds) {
        int APType = 2;
        if(ds.equals("fota")) APType = 1;
        else if(ds.equals("default")) APType = 2;
        else if(ds.equals("dun")) APType = 3;
        return APType;
    }

    /**
     * All three lists are trimmed, although only the overall list and at most one per-radio list
     * receive the record. ECMError 0 forces type 99, which matches no case, so the failure is
     * logged but no latest-cause slot changes. Example: ("default","IPV6",14,33,50,1) gives type
     * 2, lastfailreasion[1]=33, lastfailreasionOnLTE[1]=33, lastfailreasionOfInternetPND[0]=50 and
     * IPv code 1.
     */
    public void setFailHistory(String reason_pdnType,String reason_PdnIp,int reason_curRat,int reason_eRSN,int reason_eRSNOfInternetPdn,int ECMError ) {
        if (mPDNFailHistory.size() >= mMaxSize) {
            mPDNFailHistory.remove(0);
        }

        if (mPDNFailHistoryOnLTE.size() >= mMaxSize) {
            mPDNFailHistoryOnLTE.remove(0);
        }

        if (mPDNFailHistoryonEHRPD.size() >= mMaxSize) {
            mPDNFailHistoryonEHRPD.remove(0);
        }

        UpdateCurrentTime();
        PDNFailHistory h = new PDNFailHistory(mcurYear, mcurMonth, mcurDay, mcurHour, mcurMinute, mcurSecond);

        if (ECMError == 0) {
            h.LastFailPDNType = 99;
        } else {
            h.LastFailPDNType = dstoint(reason_pdnType);
        }

        switch(h.LastFailPDNType) {
        case 1:
            lastfailreasion[0] = reason_eRSN;
            break;
        case 2:
            lastfailreasion[1] = reason_eRSN;
            break;
        case 3:
            lastfailreasion[2] = reason_eRSN;
            break;
        }

        // An unrecognised string leaves the code at 0, the same as "IP".
        if(reason_PdnIp.equals("IP")) h.LastFailPDNIPv = 0;
        else if(reason_PdnIp.equals("IPV6")) h.LastFailPDNIPv = 1;
        else if(reason_PdnIp.equals("IPV4V6")) h.LastFailPDNIPv = 2;
        h.RequestRadioTech = LastConRadioTech;
        h.ResponseRadioTech = reason_curRat;
        h.reason = reason_eRSN;
        mPDNFailHistory.add(h);

        // Radio techs other than 14 and 13 reach only the overall list.
        if(reason_curRat == 14) {   // LTE radio technology
            switch(h.LastFailPDNType) {
            case 1:
                lastfailreasionOnLTE[0] = reason_eRSN;
                break;
            case 2:
                lastfailreasionOnLTE[1] = reason_eRSN;
                lastfailreasionOfInternetPND[0] = reason_eRSNOfInternetPdn;
                break;
            case 3:
                lastfailreasionOnLTE[2] = reason_eRSN;
                break;
            }
            mPDNFailHistoryOnLTE.add(h);
        } else if(reason_curRat == 13) {   // eHRPD radio technology
            switch(h.LastFailPDNType) {
            case 1:
                lastfailreasionOnEHRPD[0] = reason_eRSN;
                break;
            case 2:
                lastfailreasionOnEHRPD[1] = reason_eRSN;
                lastfailreasionOfInternetPND[1] = reason_eRSNOfInternetPdn;
                break;
            case 3:
                lastfailreasionOnEHRPD[2] = reason_eRSN;
                break;
            }
            mPDNFailHistoryonEHRPD.add(h);
        }
    }

    /**
     * Returns the six time fields, then cmdtype, cid, serialnum, radio tech and APN id. Radio tech
     * comes before APN id, the reverse of the record's field order. An index equal to or beyond
     * the size returns null; with 3 entries, index 3 gives null.
     */
    public int[] getConnHistory(int index){  // index 0 is the oldest entry
        int[] cnnhistory = new int[11];

        if(mConHistory.size() <= index)
            return null;

        conHistory h = mConHistory.get(index);
        cnnhistory[0] = h.curYear;
        cnnhistory[1] = h.curMonth;
        cnnhistory[2] = h.curDay;
        cnnhistory[3] = h.curHour;
        cnnhistory[4] = h.curMinute;
        cnnhistory[5] = h.curSecond;
        cnnhistory[6] = h.cmdtype;
        cnnhistory[7] = h.cid;
        cnnhistory[8] = h.serialnum;
        cnnhistory[9] = h.currRadioTech;
        cnnhistory[10] = h.APNID;
        return cnnhistory;
    }

    /**
     * These getters return the arrays themselves, so later setFailHistory calls change what a
     * caller holds.
     */
    public int[] getLastFailreaon() {
        return lastfailreasion;
    }

    public int[] getLastFailreaonOnLTE() {
        return lastfailreasionOnLTE;
    }

    public int[] getLastFailreaonOnEHRPD() {
        return lastfailreasionOnEHRPD;
    }

    public int[] getLastFailreaonAtInternetPND() {
        return lastfailreasionOfInternetPND;
    }

    public int getLteEmmErrorcode() {
        return LteEmmErrorcode;
    }
}
