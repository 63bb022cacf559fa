/*
 * Intercepts the radio request for the card's IMSI so that several SIM files are read alongside
 * it, and a single reply goes back to every caller who asked in the meantime. handleGetImsiForApp
 * queues the caller's message, starts the file reads through fetchRecordsForImsi and hands the
 * radio this handler's own message. handleMessage stores each result in LGUICC config, and its
 * finally block calls onRecordLoaded, which counts down recordsToLoad. When the count reaches zero
 * with a valid IMSI, the IMSI is classified, the card operator is published to system properties,
 * the lock rule is applied and all queued callers are answered. setup must run first; until then
 * requests pass straight through.
 */
package com.lge.uicc;

import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;

import com.android.internal.telephony.CommandException;
import com.android.internal.telephony.MccTable;
import com.android.internal.telephony.RIL;
import com.android.internal.telephony.uicc.IccConstants;
import com.android.internal.telephony.uicc.IccFileHandler;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Runs every callback on the thread of the looper it was created on, so the queue and counters are
 * shared only through messages handled one at a time.
 */
public class ImsiHandler extends Handler implements IccConstants {
    /* Event by radio */
    private static final int EVENT_RIL_REQUEST_GET_IMSI_DONE = 1;
    /* Event by UICC file handler */
    private static final int EVENT_GET_MSISDN_DONE_KR = 43; 
    /**
     * The file-read event codes differ from the radio event, so the switch in handleMessage can
     * tell each response apart.
     */
    private static final int EVENT_GET_IMSIP_DONE_KR = 41; 
    private static final int EVENT_GET_IMSI_DONE_KR = 44;
    private static final int EVENT_GET_HPLMNWACT_DONE = 110;
    /**
     * The master and three sponsor events are consecutive (200 to 203), and handleMessage relies
     * on that to derive the sponsor index from msg.what.
     */
    private static final int EVENT_GET_MASTER_IMSI_DONE_LGU = 200;
    private static final int EVENT_GET_SPON_IMSI1_DONE_LGU = 201;
    private static final int EVENT_GET_SPON_IMSI2_DONE_LGU = 202;
    private static final int EVENT_GET_SPON_IMSI3_DONE_LGU = 203;

    /* Constant */
    private static final int MSISDN_NUMBER_LEN = 10;
    /**
     * Length of the MSISDN record tail that holds the number, counted back from the end of the
     * record when the digits are cut out in handleMessage.
     */
    private static final int MSISDN_NONALPHA_LEN = 14;
    
    /* Singleton */
    private static ImsiHandler mInstance; 
    /* List to save messages */
    private ArrayList<Message> mMessageQ;
    /* IMSI string from RIL */
    private String mImsi = null;
    /* Number of records to load */
    private int recordsToLoad = 0; 
    /* Variables for KR */
    private byte[] msisdnNumber;
    /**
     * Sum of the first MSISDN_NUMBER_LEN bytes, with each byte masked to 0..255, so the sum ranges
     * from 0 to 2550.
     */
    private int sumNumber = 0;
    private String imsip;
    /* Variable for VZW */
    private String efHplmnwact;
    /* HPLMNwACT reply that came before the radio's IMSI reply */
    private Message mHplmnwactReply;
    /* For LGU */
    private byte[] masterImsi = null;
    
    /**
     * Private because instances are made only by setup, which keeps a single shared handler in
     * mInstance.
     */
    private ImsiHandler() {
	logd("create instance");
	// Holds the completion messages of callers waiting for the one IMSI request in flight; an
	// empty list means no request is pending.
	mMessageQ = new ArrayList<Message>();
    }

    /**
     * Prints the stored master record only for the LGU target and only after setup has created the
     * instance.
     */
    protected static void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
	if (mInstance != null && LGUICC.targetOperator("LGU")) {
	    mInstance.dumpOplmnLGU(pw);
	}
    }

    /**
     * Turns the raw master record into readable MCC+MNC codes and prints ten per line.
     */
    private void dumpOplmnLGU(PrintWriter pw) {
	final int operatorRecordByteLength = 10;
	final int efImsiTotalByteLength = 500;
	final String skipString = "f";
	String masterBcdString;
	String hplmn, tempString;
	int i, end;

	pw.println("\nLGU+ HOME OPLMN:");
	// Each operator record spans 10 hex characters (5 bytes), and two digits are stored per byte
	// in swapped order. The loop stops when fewer than 6 characters remain or when a record starts
	// with 'f'. For example, a record beginning "21f354" gives MCC "123" from characters 1, 0 and
	// 3, and MNC "45" from characters 5 and 4. Character 2 is 'f' there, so no third MNC digit is
	// added, giving "12345".
	masterBcdString = EfUtils.bytesToHexString(masterImsi, operatorRecordByteLength, efImsiTotalByteLength);
	// loop for all operator data in EF_IMSI data
	for (i = 0, end = 0; end + 5 < masterBcdString.length()
		&& masterBcdString.charAt(end) != skipString.charAt(0); end += 10) {
	    // parse MCC, first make 2nd, 1st char together then make 4th, 3rd
	    tempString = String.format("%c%c%c", masterBcdString.charAt(end + 1), masterBcdString.charAt(end + 0),
		    masterBcdString.charAt(end + 3));
	    // parse MNC, first make 6th, 5th char together
	    hplmn = tempString + String.format("%c%c", masterBcdString.charAt(end + 5), masterBcdString.charAt(end + 4));
	    // parse MNC if it's valid, 3rd digit
	    if (masterBcdString.charAt(end + 2) != skipString.charAt(0)) {
		hplmn += String.format("%c", masterBcdString.charAt(end + 2));
	    }
	    // i counts the codes printed so far, so every tenth code ends its line.
	    i++;
	    if (i % 10 == 0) {
		pw.println(hplmn); // per 10 string
	    } else {
		pw.print(hplmn + " ");
	    }
	}
	// Ends a partly filled last line; when the count is a multiple of ten, the last println has
	// already ended it.
	pw.print((i % 10 == 0) ? "" : "\n");
    }

    /**
     * Starts asynchronous reads of the files the current target needs and adds one to
     * recordsToLoad per read, so completion waits for every reply. When the first target check
     * passes, two reads plus the radio reply counted by the caller make the count 3.
     */
    private void fetchRecordsForImsi() {

	IccFileHandler iccFileHandler = IccTools.getFileHandler(0, 1);

	// Without a file handler no reads are started, and the count covers only the radio reply.
	if (iccFileHandler == null) {
	    loge("fails to get IccFileHandler !!!");
	    return;
	}
	if (LGUICC.targetOperator("SKT", "KT")) {
	    logd("fetch EF_IMSI_P, EF_MSISDN");
	    recordsToLoad += 2;
	    iccFileHandler.loadEFTransparent(0x2F24 /* EF_IMSI_P */, obtainMessage(EVENT_GET_IMSIP_DONE_KR));
	    iccFileHandler.loadEFLinearFixed(EF_MSISDN, 1, obtainMessage(EVENT_GET_MSISDN_DONE_KR));
	}
	if (LGUICC.targetOperator("LGU")) {
	    logd("fetch EF_LGU_MASTER_IMSI, EF_LGU_SPON_IMSIs");
	    recordsToLoad += 4;
	    iccFileHandler.loadEFTransparent(0x2F40 /* EF_MASTER_IMSI */, obtainMessage(EVENT_GET_MASTER_IMSI_DONE_LGU));
	    iccFileHandler.loadEFTransparent(0x2F41 /* EF_SPON1_IMSI */, obtainMessage(EVENT_GET_SPON_IMSI1_DONE_LGU));
	    iccFileHandler.loadEFTransparent(0x2F42 /* EF_SPON2_IMSI */, obtainMessage(EVENT_GET_SPON_IMSI2_DONE_LGU));
	    iccFileHandler.loadEFTransparent(0x2F43 /* EF_SPON3_IMSI */, obtainMessage(EVENT_GET_SPON_IMSI3_DONE_LGU));
	}
	if (LGUICC.targetOperator("VZW")) {
	    logd("fetch EF_HPLMNWACT");
	    recordsToLoad += 1;
	    iccFileHandler.loadEFTransparent(0x6F62 /* EF_HPLMNWACT */, obtainMessage(EVENT_GET_HPLMNWACT_DONE));
	}
    }

    /**
     * Returns the message the radio should reply to. If setup has not run, this is the caller's
     * own onComplete, unchanged. The first queued caller starts the reads and gets this handler's
     * message. Later callers get null while a request is pending.
     */
    public static Message handleGetImsiForApp(RIL ril, String aid, Message onComplete) {
	Message response = onComplete;

	if (mInstance != null) {
	    mInstance.mMessageQ.add(onComplete);

	    // The size is checked after adding, so exactly the first caller of a round continues past
	    // this point.
	    if (mInstance.mMessageQ.size() > 1) {
		// A request is already pending; the saved messages get its reply
		return null;
	    }

	    logd("start loading records for IMSI");
	    // The IMSI of an earlier request may belong to another card.
	    mInstance.mImsi = null;
	    mInstance.fetchRecordsForImsi();
	    // The extra one stands for the radio reply itself, which also goes through onRecordLoaded.
	    mInstance.recordsToLoad += 1;

	    response = mInstance.obtainMessage(EVENT_RIL_REQUEST_GET_IMSI_DONE);
	}

	return response;
    }

    /**
     * True only when the card is recorded as provisioned and its operator label is one of those
     * listed, or when the first three IMSI digits fall between 310 and 316 inclusive. An operator
     * label of SPR never gives true. For example, IMSI "311..." with label "UNKNOWN" gives 311,
     * which is in range, so the result is true.
     */
    private boolean isUsaOperatorExceptSPR(String imsi) {
	boolean ret = false;
	String targetProvisioned = LGUICC.getConfig("card_provisioned");

	if (targetProvisioned.equals("yes")) {
	    String targetOperator = LGUICC.getConfig("card_operator");

	    if (targetOperator.equals("VZW3G") || targetOperator.equals("VZW4G")
		    || targetOperator.equals("USC3G") || targetOperator.equals("USC4G") || targetOperator.equals("MPCS")
		    || ((Integer.parseInt(imsi.substring(0, 3)) >= 310) && (Integer.parseInt(imsi.substring(0, 3)) <= 316))) {

		if (!targetOperator.equals("SPR")) {
		    logd("isUsaOperatorExceptSPR returns true with card_operator = " + targetOperator);
		    ret = true;
		}
	    }
	}
	return ret;
    }

    private static void logd(String s) {
	LGUICC.logd("[ImsiHandler] " + s);
    }

    private static void loge(String s) {
	LGUICC.loge("[ImsiHandler] " + s);
    }

    private static void logp(String s) {
	LGUICC.logp("[ImsiHandler] " + s);
    }

    /**
     * Called once per handled message, success or failure. The final steps run only when the last
     * expected reply arrives and a valid IMSI was stored. They follow a fixed order: classify the
     * IMSI, set the operator from config, apply the lock and reply.
     */
    private void onRecordLoaded() {
	recordsToLoad -= 1;

	if (recordsToLoad == 0 && mImsi != null) {
	    mImsi = setImsiTypeForLGU(mImsi);
	    setCardOperator(mImsi);
	    setImsiLockForSPR(mImsi);
	    returnGetImsiForApp(mImsi, null);
	} else if (recordsToLoad < 0) {
	    // A negative count is reset to zero so that the next request starts from a clean count.
	    loge("recordsForImsi < 0, programmer error suspected");
	    recordsToLoad = 0;
	}
    }

    /**
     * Answers every queued caller with the same result and then empties the queue. The cleared
     * queue is what lets handleGetImsiForApp start a new round.
     */
    private void returnGetImsiForApp(Object result, Throwable error) {
	if (mMessageQ.size() == 0) {
	    // mMessageQ is cleared, no messages to send
	    return;
	}

	// A missing result without an error is turned into a generic failure, so callers always see
	// either an IMSI or an exception.
	if (result == null && error == null) {
	    // Special handling of corrupt or missing IMSI
	    error = CommandException.fromRilErrno(2 /* GENERIC_FAILURE */);

	}
	// set response to the messages in mMessageQ
	logd("send saved messages " + mMessageQ.size());
	for (Message m : mMessageQ) {
	    // forMessage puts the result and error into the message's obj as an AsyncResult before it
	    // is sent.
	    AsyncResult.forMessage(m, result, error);
	    m.sendToTarget();
	}
	// enable to receive messages
	mMessageQ.clear();
    }

    /**
     * Maps the IMSI's MCC+MNC to an operator label, then writes the label and the provisioned flag
     * to config and system properties.
     */
    private void setCardOperator(String imsi) {
	String CardOperator = "UNKNOWN";

	// MccTable gives the smallest MNC length for the MCC, so the prefix is 5 or 6 digits. For
	// example, a 2-digit MNC gives 5 digits, matching the 5-digit cases below.
	int mcc_mnc_digits = 3 + MccTable.smallestDigitsMccForMnc(Integer.parseInt(imsi.substring(0, 3)));

	switch (Integer.parseInt(imsi.substring(0, mcc_mnc_digits))) {
	case 45006:
	    CardOperator = "LGU";
	    break;
	case 45005:
	case 45011:
	    CardOperator = "SKT";
	    break;
	case 45002:
	case 45008:
	    CardOperator = "KT";
	    break;
	case 44010:
	    CardOperator = "DCM";
	    break;
	case 45000:
	    if (LGUICC.targetOperator("SPR")) {
		CardOperator = "SPR";
	    }
	    break;
	case 310120:
	    CardOperator = "SPR";
	    break;
	case 311220:
	    CardOperator = "USC3G";
	    break;
	case 311580:
	    CardOperator = "USC4G";
	    break;
	case 311660:
	case 260800:
	case 111220:
	    CardOperator = "MPCS";
	    break;
	case 311480:
	    CardOperator = "VZW4G";
	    break;
	case 20404:
	    CardOperator = "VZW3G";
	    break;
	// Unlisted codes stay "UNKNOWN" unless the MCC is "001", or the KT target is active and the
	// IMSI starts with "00211"; those become "TEST".
	default:
	    if (imsi.substring(0, 3).equals("001") || (LGUICC.targetOperator("KT")
		    && imsi.substring(0, 5).equals("00211"))) {
		CardOperator = "TEST";
	    }
	    break;
	}

	// Config values are written only when empty, so values already set by the record handlers
	// (such as the SKT label from EF_IMSI_P, or "no" from the MSISDN check) take precedence over
	// the IMSI-derived ones.
	if (LGUICC.getConfig("card_provisioned").isEmpty()) {
	    LGUICC.setConfig("card_provisioned", "yes");
	}

	if (LGUICC.getConfig("card_operator").isEmpty()) {
	    LGUICC.setConfig("card_operator", CardOperator);
	}

	// Reads back from config so the property matches whichever value was kept.
	CardOperator = LGUICC.getConfig("card_operator");

	logd("set to property ril.card_operator : " + CardOperator);
	SystemProperties.set("ril.card_operator", CardOperator);

	String CardProvisioned = LGUICC.getConfig("card_provisioned");

	logd("set to property ril.card_provisioned : " + CardProvisioned);
	SystemProperties.set("ril.card_provisioned", CardProvisioned);
    }

    /**
     * Applies only to the SPR target and ends by setting spr.omadm_lock to "yes" in two cases. The
     * first is a SIMLock property of "0" with a card label other than SPR or TEST. The second is a
     * nonzero SIMLock with isUsaOperatorExceptSPR returning true. Every other case returns before
     * the lock is set.
     */
    private void setImsiLockForSPR(String imsi) {
	if (LGUICC.targetOperator("SPR")) {
	    // sim lock for spr
	    String SIMLock;

	    SIMLock = SystemProperties.get("ro.chameleon.SIMLock", "0");

	    String CardOperator = LGUICC.getConfig("card_operator");

	    if (SIMLock.equals("0") && !CardOperator.equals("SPR") && !CardOperator.equals("TEST")) {
		loge("SIMLock by sim type");
	    } else if (SIMLock.equals("0") || !isUsaOperatorExceptSPR(imsi)) {
		logd("the device will allow an UICC to be used");
		return;
	    } else {
		loge("the device will not allow an international UICC to be used, MCC of the USIM/IMSI is equal to 310");
	    }

	    LGUICC.setConfig("spr.omadm_lock", "yes");
	}

    }

    /**
     * For the LGU target, records the IMSI type and returns the home IMSI from config in place of
     * the radio's IMSI. The home and sponsor IMSIs come from the record handlers, which have all
     * finished by the time onRecordLoaded calls this.
     */
    private String setImsiTypeForLGU(String imsi) {
	if (LGUICC.targetOperator("LGU")) {
	    // The "no" written here stays, because setCardOperator fills card_provisioned only when it
	    // is empty.
	    if (imsi.substring(0, 6).equals("450069")) {
		// mcc+mnc for non provisioned uicc
		LGUICC.setConfig("card_provisioned", "no");
		logd("non-provisioned UICC for LGU+");
	    } else {
		// A pending roaming update is marked done and announced once, on the first IMSI read after
		// it.
		if (LGUICC.getConfig("lgu.ef_roaming.state").equals("WAIT_REFRESH")) {
		    LGUICC.setConfig("lgu.ef_roaming.state", "UPDATED");
		    // Update roaming state for LGU+
		    IccTools.broadcastIntent("com.lge.intent.action.LGU_ROAMING_SET_FINISHED");
		}
		String homeImsi = LGUICC.getConfig("lgu.home_imsi");
		// Without a stored home IMSI the radio's IMSI is returned unchanged and no type is
		// recorded.
		if (homeImsi.isEmpty()) {
		    logd("setImsiTypeLGU : can not decide imsi type");
		    return imsi;
		}
		String imsiType = "";
		switch (Integer.parseInt(imsi.substring(0, 5))) {// first five
								 // of mcc + mnc
		case 45006:
		    imsiType = "HOME";
		    break;
		default:
		    // Matches the full IMSI against the three stored sponsor IMSIs. The break leaves only
		    // the loop, and if nothing matches the type is stored as an empty string.
		    for (int i = 1; i <= 3; i++) {
			String sponImsi = LGUICC.getConfig(("lgu.spon" + i + "_imsi"));
			if (imsi.equals(sponImsi)) {
			    imsiType = "SPON" + i;
			    break;
			}
		    }
		    break;
		}
		LGUICC.setConfig("lgu.imsi_type", imsiType);

		// The home IMSI is reported instead of the current one
		return homeImsi;
	    }
	}
	return imsi;

    }

    /**
     * Must run before any request; it creates the instance only once, so repeated calls keep the
     * same queue and counters.
     */
    protected static void setup() {
	if (mInstance == null) {
	    mInstance = new ImsiHandler();
	}
    }

    @Override
    public void handleMessage(Message msg) {
	// Any RuntimeException while parsing a record is logged and swallowed. The finally block still
	// counts the reply, so one bad record cannot stall the pending callers.
	try {

	    AsyncResult ar = (AsyncResult) msg.obj;

	    switch (msg.what) {
	    case EVENT_RIL_REQUEST_GET_IMSI_DONE:
		logd("EVENT_RIL_REQUEST_GET_IMSI_DONE");
		AsyncResult ar2 = (AsyncResult) msg.obj;
		if (mHplmnwactReply != null) {
		    // handled after this reply, with the IMSI it brings
		    sendMessage(mHplmnwactReply);
		    mHplmnwactReply = null;
		}

		if (ar2.exception != null) {
		    loge("error in RIL_REQUEST_GET_IMSI : " + ar2.exception);
		    // The return still passes through finally, so this reply is counted. The queue is
		    // cleared here, so the later completion in onRecordLoaded finds no one left to answer.
		    returnGetImsiForApp(ar2.result, ar2.exception);
		    return;
		}

		mImsi = (String) ar2.result;
		logp("IMSI: " + mImsi);

		// Accepted IMSI length is 6 to 15
		if (mImsi == null || (mImsi.length() < 6) || (mImsi.length() > 15)) {
		    // Clearing mImsi keeps onRecordLoaded from replying a second time once the reads
		    // finish.
		    mImsi = null;
		    loge("invalid IMSI");
		    returnGetImsiForApp(null, null);
		    break;
		}
		// verify IMSI for KDDI
		if (LGUICC.targetOperator("KDDI")) {
		    // Only for the KDDI target, the IMSI must parse as a long. A 15-digit IMSI always fits
		    // in that range, so a failure means non-digit characters.
		    try {
			Long.parseLong(mImsi);
		    } catch (NumberFormatException nfe) {
			mImsi = null;
			// verification fails in case of Null or Characters
			loge("corrupt IMSI");
			returnGetImsiForApp(null, nfe);
		    }
		}
		break;

	    case EVENT_GET_IMSIP_DONE_KR:
		logd("EVENT_GET_IMSIP_DONE_KR");
		if (ar.exception != null) {
		    logd("IMSIP: Exception -" + "can't read IMSIP correctly: " + ar.exception);
		    break;
		}
                // Storing "SKT" as the operator here happens before setCardOperator runs, so it
                // wins over the IMSI-derived label.
                LGUICC.setConfig("skt.imsi_p", EfUtils.bcdToString((byte[]) (byte[]) ar.result));
		LGUICC.setConfig("card_operator", "SKT");
		break;

	    case EVENT_GET_MSISDN_DONE_KR:
		logd("EVENT_GET_MSISDN_DONE_KR");
		if (ar.exception != null) {
		    logd("MSISDN_KR Exception: " + ar.exception);
		    break;
		}
		byte[] data = (byte[]) (byte[]) ar.result;
		logp("MSISDN-" + data.length + ": " + EfUtils.bytesToHexString(data));

		// Cuts the dialling digits out of the fixed-length tail at the end of the record, so the
		// result does not depend on the record's alpha-tag length.
		msisdnNumber = EfUtils.subarray(data, data.length - MSISDN_NONALPHA_LEN + 2, data.length - 3);

		if (msisdnNumber == null) {
		    logd("msisdnNumber is Invalid");
		    break;
		}
		logp("MSISDN Number-" + EfUtils.bytesToHexString(msisdnNumber));

		sumNumber = 0;
		for (int i = 0; i < MSISDN_NUMBER_LEN; i++) {
		    sumNumber += (int) (msisdnNumber[i] & 0xff);
		}

		// all 0x00 or all 0xff digits mean no number is provisioned
		if (sumNumber == 0 || sumNumber == 2550) {
		    LGUICC.setConfig("card_provisioned", "no");
		} else {
		    LGUICC.setConfig("card_provisioned", "yes");
		}
		break;

	    case EVENT_GET_HPLMNWACT_DONE:
		if (ar.exception != null) {
		    logd("HPLMNWACT: Exception in fetching HPLMNWACT Records " + ar.exception);
		    efHplmnwact = null;
		    break;
		} else if (mImsi == null && !mMessageQ.isEmpty()) {
		    // The radio's IMSI reply has not come yet: this reply is handled again after it, and
		    // counted then.
		    mHplmnwactReply = Message.obtain(msg);
		    recordsToLoad += 1;
		    break;
		} else {
		    data = (byte[]) (byte[]) ar.result;
		}

		efHplmnwact = EfUtils.bytesToHexString(data);

		if (efHplmnwact == null) {
		    logd("HPLMNWACT is Invalid ");
		    break;
		}
		logp("EF_HPLMNWACT = " + efHplmnwact);
		logp("MCC/MNC = " + efHplmnwact.substring(0, 6) + " E-UTRAN = " + efHplmnwact.substring(6, 8));

		// Scans at most 100 bytes, which is 20 records of 5 bytes each.
		int MaxHomePLMNs = data.length;
		if (MaxHomePLMNs > 100) {
		    MaxHomePLMNs = 100;
		}

		// each record is 5 bytes: 3 bytes PLMN, 2 bytes access technology
		for (int i = 0; i < MaxHomePLMNs;) {
		    // Only the two byte patterns shown are looked for. The access-technology bit 0x40 in
		    // byte i+3 decides between the 3G and 4G labels, and each break stops the scan at the
		    // first match.
		    if ((data[i] == (byte) 0x02) && (data[i + 1] == (byte) 0xf4) && (data[i + 2] == (byte) 0x40)
			    && (data[i + 3] & (byte) 0x40) != (byte) 0x40) {
			LGUICC.setConfig("card_operator", "VZW3G");
			logd("return VZW 3G");
			break;
		    } else if (((data[i] == (byte) 0x02) && (data[i + 1] == (byte) 0xf4) && (data[i + 2] == (byte) 0x40))
			    || ((data[i] == (byte) 0x13) && (data[i + 1] == (byte) 0x01) && (data[i + 2] == (byte) 0x84))) {
			if ((data[i + 3] & (byte) 0x40) == (byte) 0x40 && mImsi != null
				&& (mImsi.substring(0, 6).equals("311480") || mImsi.substring(0, 5).equals("20404"))) {
			    LGUICC.setConfig("card_operator", "VZW4G");
			    logd("return VZW 4G");
			    break;
			}
		    }
		    i = i + 5;
		}
		// The full hex dump is stored whether or not a label was set.
		LGUICC.setConfig("hplmnwact", efHplmnwact);

		break;

	    case EVENT_GET_MASTER_IMSI_DONE_LGU:
		logd("EVENT_GET_MASTER_IMSI_DONE_LGU");
		if (ar.exception != null) {
		    logd("Exception querying EF_MASTER_IMSI: " + ar.exception);
		    break;
		}
		byte masterData[] = (byte[]) (byte[]) ar.result;
		// A first byte of zero marks an unwritten file, and in that case nothing is stored.
		if (masterData[0] == 0) {
		    logd("EF_MASTER_IMSI is empty!!");
		    break;
		}
		String decoded = null;
		decoded = EfUtils.bcdToString(masterData);
		if (decoded.length() < 20) {
		    loge("Invalid value in EF_MASTER_IMSI: " + EfUtils.bytesToHexString(masterData));
		    break;
		}
		// The raw bytes are kept only after the length check passes, and dump later reads them.
		masterImsi = masterData;
		// Keeps the 15 digits after the first five. For example, a 25-digit decoding yields
		// characters 5 to 19. It is stored as the home IMSI only when it starts with "45006".
		decoded = decoded.substring(5, 20); // except operator digits
		if (decoded.substring(0, 5).equals("45006")) {
		    LGUICC.setConfig("lgu.home_imsi", decoded);
		}
		break;
	    case EVENT_GET_SPON_IMSI1_DONE_LGU:
	    case EVENT_GET_SPON_IMSI2_DONE_LGU:
	    case EVENT_GET_SPON_IMSI3_DONE_LGU:
		// Relies on the consecutive event codes: 201 gives 1, and 203 gives 3.
		int index = msg.what - EVENT_GET_SPON_IMSI1_DONE_LGU + 1;
		logd("EVENT_GET_SPON_IMSI" + index + "_DONE_LGU");
		if (ar.exception != null) {
		    logd("Exception querying SponIMSI: " + ar.exception);
		    break;
		}
		byte sponData[] = (byte[]) (byte[]) ar.result;
		if (sponData[0] == 0) {
		    logd("EF_SPON" + index + "_IMSI is empty!!");
		    break;
		}
		String sponDecoded = null;
		sponDecoded = EfUtils.bcdToString(sponData);
		if (sponDecoded.length() < 20) {
		    loge("Invalid value in EF_SPON" + index + "_IMSI: " + EfUtils.bytesToHexString(sponData));
		    break;
		}
		// Keeps the same 15-digit window as the master record, so setImsiTypeForLGU can compare it
		// with the full IMSI.
		sponDecoded = sponDecoded.substring(5, 20); // except operator
							    // digits
		LGUICC.setConfig("lgu.spon" + index + "_imsi", sponDecoded);
		break;

	    default:
		loge("Unhandled message " + msg.what);
		break;
	    }
	} catch (RuntimeException e) {
	    logd("Exception parsing record " + e);
	} finally {
	    // Count every record load response, failed ones too
	    onRecordLoaded();
	}
    }

}
