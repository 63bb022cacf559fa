/*
 * Exposes the SIM phonebook of each slot as a binder service registered under "lguiccpbm",
 * covering capacity queries and reads, writes and deletes of contact and group records. Each
 * public call holds the service monitor, checks its arguments, converts between
 * SimPhonebookBaseEntry and PbmRecord, and hands the request to PbmHandler. PbmHandler sends an
 * asynchronous RIL request and blocks the calling thread on mResponseLock until handleMessage
 * stores the reply in the shared mResponse and wakes it. The same handler also tracks SIM and
 * phonebook readiness through LGUICC config notifications and broadcasts a sticky per-slot intent
 * once the phonebook is ready.
 */
package com.lge.uicc;

import android.content.Intent;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.os.ServiceManager;
import android.util.SparseArray;

import com.android.internal.telephony.RIL;
import com.lge.uicc.SimPhonebookBaseInfo.SliceInfo;

public class SimPhonebookService extends ISimPhonebookService.Stub
		implements PbmEnum {
	private static final boolean SUPPORT_GROUP = false;

	private static final int EVENT_PROXY_SIM_READY = 1;

	private static final int EVENT_GET_INIT_STATE_DONE = 2;

	private static final int EVENT_PBREADY = 3;

	/**
	 * What codes 11 to 14 share is that handleMessage only hands their result to the thread
	 * blocked in PbmHandler; it takes no other action.
	 */
	private static final int EVENT_PBM_GETINFO_DONE = 11;

	private static final int EVENT_PBM_READ_DONE = 12;

	private static final int EVENT_PBM_WRITE_DONE = 13;

	private static final int EVENT_PBM_DELETE_DONE = 14;

	/**
	 * Single instance created by setup(); the private constructor keeps other code from building a
	 * second handler and a second set of config registrations.
	 */
	private static SimPhonebookService mPbmService = null;

	private PbmHandler mPbmHandler;

	/**
	 * Created in the constructor without an explicit Looper, so it runs on the Looper of the
	 * thread that calls setup(). The blocking helpers below must never run on that thread: the
	 * reply message could then never be dispatched and wait() would not return.
	 */
	private class PbmHandler extends Handler {
		private Object mResponseLock = new Object();
		/**
		 * Reply of the single outstanding request; only one request is in flight because every
		 * caller holds the service monitor while waiting.
		 */
		private Object mResponse;
		/**
		 * One bit per slot (slot 2 sets bit 0b100), so the init-state query is sent at most once
		 * per slot for the handler's lifetime.
		 */
		private int pbm_get_init_state_mask = 0;

		/**
		 * Returns the record index the device reports (result[2]) when the status word result[0]
		 * is 0, and 0 when there is no RIL, a failed status or a null reply.
		 */
		private int writeRecord(int slot, PbmRecord record) {
			RIL ril = IccTools.getRIL(slot);

			int record_index = 0;
			if (ril == null) {
				loge("RIL==null");
				return record_index;
			}

			// The request is sent while holding the lock, so handleMessage cannot call notifyAll
			// before this thread has entered wait(), which releases the lock.
			synchronized (mResponseLock) {
				ril.PBMWriteRecord(record, obtainMessage(EVENT_PBM_WRITE_DONE));

				try {
					mResponseLock.wait();
				} catch (InterruptedException e) {
					logd("interrupted while trying to writeRecord");
				}
				int[] result = (int[]) mResponse;
				if (result != null) {
					if (result[0] == 0) {
						// index_in_pb_device
						record_index = result[2];
					}
				}
				return record_index;
			}
		}

		/**
		 * storage_type is 0 for contacts and 32 for groups, as readEntry and readGroup pass;
		 * returns null when no RIL exists or the reply carries no result.
		 */
		private PbmRecord readRecord(int slot, int storage_type, int record_index) {
			RIL ril = IccTools.getRIL(slot);

			PbmRecord result = null;
			if (ril == null) {
				loge("RIL==null");
				return result;
			}

			synchronized (mResponseLock) {
				ril.PBMReadRecord(storage_type, record_index, obtainMessage(EVENT_PBM_READ_DONE));

				try {
					mResponseLock.wait();
				} catch (InterruptedException e) {
					logd("interrupted while trying to readRecord");
				}
				result = (PbmRecord) mResponse;
				return result;
			}
		}

		/**
		 * fileType 0 asks for ADN info; getSimPhonebookInfo uses 15 to 22 for ANR files and 7 to
		 * 14 for EMAIL files.
		 */
		private PbmInfo getInfo(int slot, int fileType) {
			RIL ril = IccTools.getRIL(slot);

			PbmInfo result = null;
			if (ril == null) {
				loge("RIL==null");
				return result;
			}

			synchronized (mResponseLock) {
				ril.PBMGetInfo(fileType, obtainMessage(EVENT_PBM_GETINFO_DONE));

				try {
					mResponseLock.wait();
				} catch (InterruptedException e) {
					logd("interrupted while trying to getInfo");
				}
				result = (PbmInfo) mResponse;
				return result;
			}
		}

		/**
		 * Same reply handling as writeRecord: result[2] on a zero status, otherwise 0.
		 */
		private int deleteRecord(int slot, int storage_type, int index_in_pb_set) {
			RIL ril = IccTools.getRIL(slot);

			int record_index = 0;
			if (ril == null) {
				loge("RIL==null");
				return record_index;
			}

			synchronized (mResponseLock) {
				ril.PBMDeleteRecord(storage_type, index_in_pb_set, obtainMessage(EVENT_PBM_DELETE_DONE));

				try {
					mResponseLock.wait();
				} catch (InterruptedException e) {
					logd("interrupted while trying to deleteRecord");
				}
				int[] result = (int[]) mResponse;
				if (result != null) {
					if (result[0] == 0) {
						// index_in_pb_device
						record_index = result[2];
					}
				}
				return record_index;
			}
		}

		public void handleMessage(Message msg) {
			AsyncResult ar;
			switch (msg.what) {
			// Raised when proxy.sim_state becomes READY; the slot comes back as the AsyncResult
			// result.
			case EVENT_PROXY_SIM_READY: {
				ar = (AsyncResult) msg.obj;
				if (ar.result != null) {
					int slot = (Integer) ar.result;
					if ((pbm_get_init_state_mask & (1 << slot)) == 0) {
						pbm_get_init_state_mask |= (1 << slot);

						// When pbm_state is already READY the modem is not asked again.
						String pbm_state = LGUICC.getConfig("pbm_state", slot);
						if (!pbm_state.equals("READY")) {
							logd("try to get PBM init state");

							RIL ril = IccTools.getRIL(slot);
							if (ril != null) {
								// The slot travels as userObj so the reply handler knows which
								// slot's state to set.
								ril.PBMGetInitState(mPbmHandler.obtainMessage(EVENT_GET_INIT_STATE_DONE, Integer.valueOf(slot)));
							}
						}
					}
				}
				break;
			}
			case EVENT_GET_INIT_STATE_DONE: {
				logd("EVENT_RIL_PBM_GET_INIT_STATE_DONE");
				ar = (AsyncResult) msg.obj;
				if (ar.exception != null) {
					loge("PBM_GET_INIT_STATE:" + ar.exception);
					break;
				}

				if (ar.result == null) {
					loge("PBM_GET_INIT_STATE:" + ar.exception);
					break;
				}
				// Only the first element is read; a value of 1 means phonebook init is done, and
				// any other value leaves pbm_state unchanged.
				int pb_init_done = ((int[]) ar.result)[0];
				int slot = (Integer) ar.userObj;
				logd("slot=" + slot + ", pb_init_done=" + pb_init_done);
				// Setting pbm_state to READY matches the value the constructor registered
				// EVENT_PBREADY for.
				if (pb_init_done == 1) {
					LGUICC.setConfig("pbm_state", slot, "READY");
				}
				break;
			}

			case EVENT_PBREADY: {
				logd("EVENT_PBREADY");
				ar = (AsyncResult) msg.obj;

				if (ar.result == null) {
					break;
				}

				int slot = (Integer) ar.result;
				logd("slot=" + slot + ", pbm_state=" + LGUICC.getConfig("pbm_state", slot));
				// With the SPR operator configured no readiness intent is sent for any slot.
				if (LGUICC.targetOperator("SPR")) {
					logd("PBREADY, but SPR carrier does not supports PBM on UICC");
					break;
				}
				Intent intent = null;
				// Slots 0 to 2 each have their own sticky action; any other slot value broadcasts
				// nothing.
				switch (slot) {
				case 0:
					intent = new Intent("com.lge.intent.action.PBM_INIT_COMPLETE");
					intent.putExtra("PBM_INIT_COMPLETE", 1);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					IccTools.broadcastStickyIntent(intent);
					break;
				case 1:
					intent = new Intent("com.lge.intent.action.PBM_INIT_COMPLETE_SLOT2");
					intent.putExtra("PBM_INIT_COMPLETE", 1);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					IccTools.broadcastStickyIntent(intent);
					break;
				case 2:
					intent = new Intent("com.lge.intent.action.PBM_INIT_COMPLETE_SLOT3");
					intent.putExtra("PBM_INIT_COMPLETE", 1);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					IccTools.broadcastStickyIntent(intent);
					break;
				}
				break;
			}
			// All four replies share mResponse, so a late reply would overwrite it; the
			// service-wide lock keeps a single request pending at a time.
			case EVENT_PBM_READ_DONE:
			case EVENT_PBM_WRITE_DONE:
			case EVENT_PBM_DELETE_DONE:
			case EVENT_PBM_GETINFO_DONE: {
				ar = (AsyncResult) msg.obj;
				synchronized (mResponseLock) {
					mResponse = ar.result;
					mResponseLock.notifyAll();
				}
				break;
			}

			default: {
				loge("unknown event " + msg.what);
				break;
			}
			}
		}
	}

	/**
	 * Registers two readiness callbacks: SIM proxy readiness starts the init-state query, and
	 * pbm_state becoming READY drives the broadcast.
	 */
	private SimPhonebookService() {
		logd("create instance");

		mPbmHandler = new PbmHandler();

		// for getting whether pbmproxy init done
		LGUICC.registerForConfig("proxy.sim_state", mPbmHandler,
				EVENT_PROXY_SIM_READY, "READY");
		LGUICC.registerForConfig("pbm_state", mPbmHandler,
				EVENT_PBREADY, "READY");

	}

	/**
	 * Can be called repeatedly: it builds the instance once and adds it to ServiceManager only
	 * when no service is registered under that name yet.
	 */
	protected static void setup() {
		if (mPbmService == null) {
			mPbmService = new SimPhonebookService();
		}

		if (ServiceManager.getService("lguiccpbm") == null) {
			ServiceManager.addService("lguiccpbm", mPbmService);
		}
	}

	/**
	 * Device 0 marks a contact record; empty strings replace missing name, numbers and email so
	 * the record sent to RIL has no null text fields.
	 */
	private PbmRecord newPbmRecordWithoutSimIndex(
			SimPhonebookBaseEntry baseEntry) {
		PbmRecord rec = new PbmRecord();
		int numberType;

		rec.device = 0;
		rec.sync_cnt = 0;
		rec.type = 0;
		rec.ad_type = 0;
		// sim_index will be set by caller
		rec.name = baseEntry.mName;
		if (rec.name == null) {
			rec.name = "";
		}
		SparseArray<String> numbers = baseEntry.mNumbers;
		// Key 0 of the numbers array is the main number and sets rec.type; with asNb true
		// convertValidSeparators returns it unchanged.
		String firstNumber = numbers.get(0);
		if (firstNumber == null) {
			rec.number = "";
		} else {
			rec.type = detectType(firstNumber);
			rec.number = convertValidSeparators(firstNumber, rec.type, true);
		}
		rec.additional_number = "";
		rec.additional_number_a = "";
		rec.additional_number_b = "";
		if (numbers.size() > 0) {
			int count = numbers.size();
			for (int k = 0; k < count; k++) {
				// Keys 1, 2 and 3 map to additional_number, additional_number_a and
				// additional_number_b; other keys are ignored.
				int i = numbers.keyAt(k);
				String number = numbers.valueAt(k);
				if (i == 0 || number == null) {
					continue;
				}
				numberType = detectType(number);
				// A single ad_type serves all additional numbers, so the last one processed wins:
				// keys {1:"+8210", 2:"0101"} leave ad_type 0, and readEntry would then return the
				// first without its '+'.
				rec.ad_type = numberType;
				number = convertValidSeparators(number, rec.ad_type, true);
				switch (i) {
				case 1:
					rec.additional_number = number;
					break;
				case 2:
					rec.additional_number_a = number;
					break;
				case 3:
					rec.additional_number_b = number;
					break;
				}
			}
		}
		// Only email key 0 is stored; other email entries are dropped.
		SparseArray<String> emails = baseEntry.mEmails;
		rec.email_address = emails.get(0);
		if (rec.email_address == null) {
			rec.email_address = "";
		}
		rec.gas_id = baseEntry.mGroupId;

		return rec;
	}

	/**
	 * Device 32 marks a group record; only the name carries data and the remaining text fields are
	 * empty.
	 */
	private PbmRecord newPbmGroupRecordWithoutGroupIndex(
			SimPhonebookBaseEntry baseEntry) {
		PbmRecord rec = new PbmRecord();

		rec.device = 32;
		rec.sync_cnt = 0;
		rec.type = 0;
		rec.ad_type = 0;
		rec.gas_id = 0;
		rec.index = 0;
		// sim_index will be set by caller
		rec.name = baseEntry.mName;
		if (rec.name == null) {
			rec.name = "";
		}

		rec.number = "";
		rec.additional_number = "";
		rec.additional_number_a = "";
		rec.additional_number_b = "";
		rec.email_address = "";

		return rec;
	}

	// 1 for an international number (leading '+'), otherwise 0
	private static int detectType(String addr) {
		if (addr == null || addr.length() == 0) {
			return 0;
		} else {
			char a = addr.charAt(0);
			if (a == '+') {
				return 1;
			} else {
				return 0;
			}
		}
	}

	// when reading an international number, makes sure it starts with '+'
	private static String convertValidSeparators(String number, int ton,
			boolean asNb) {
		// Example: ("8210", 1, false) gives "+8210", ("+8210", 1, false) stays "+8210", and any
		// call with asNb true or ton 0 returns a character-for-character copy.
		if (number == null) {
			return "";
		}
		int length = number.length();
		StringBuilder ret = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			char c = number.charAt(i);
			if (asNb == false && ton == 1
					&& i == 0) {
				if (c != '+') {
					ret.append('+');
				}
			}
			ret.append(c);
		}
		return ret.toString();
	}

	private static void logd(String msg) {
		LGUICC.logd("[PbmService] " + msg);
	}

	private static void loge(String msg) {
		LGUICC.loge("[PbmService] " + msg);
	}

	private static void logp(String msg) {
		LGUICC.logp("[PbmService] " + msg);
	}

	/**
	 * Writes one log line of header and counts, followed by the per-set totals and used counts
	 * when records_in_pb_set is present.
	 */
	private void dumpPbmInfo(String header, PbmInfo pbmInfo) {
		String msg = "|" + header + "|device=" + pbmInfo.device + "|status="
				+ pbmInfo.status + "|file_type=" + pbmInfo.file_type
				+ "|max_num_length=" + pbmInfo.max_num_length
				+ "|max_text_length=" + pbmInfo.max_text_length
				+ "|num_of_free_ext=" + pbmInfo.num_of_free_ext
				+ "|num_of_tot_rec=" + pbmInfo.num_of_tot_rec
				+ "|num_of_used_rec=" + pbmInfo.num_of_used_rec;

		String extra = "";
		if (pbmInfo.records_in_pb_set != null) {
			for (int i = 0; i < pbmInfo.records_in_pb_set.length; i++) {
				extra += "| records_in_pb_set[" + i + "]="
						+ pbmInfo.records_in_pb_set[i];
				extra += "| used_records_in_pb_set[" + i + "]="
						+ pbmInfo.used_records_in_pb_set[i];
			}
		}
		logd(msg + extra);
	}

	/**
	 * Returns null for a bad slot or an unusable ADN reply; otherwise one SliceInfo per phonebook
	 * set, filled in three passes over ADN, ANR and EMAIL file info.
	 */
	@Override
	public SimPhonebookBaseInfo getSimPhonebookInfo(int slot) {
		SimPhonebookBaseInfo result = null;

		synchronized (this) {
			if (slot < 0 || slot >= IccTools.getSlots()) {
				loge("getSimPhonebookInfo: error: slot=" + slot);
				return result;
			}

			SimPhonebookBaseInfo baseInfo = new SimPhonebookBaseInfo();
			SparseArray<SliceInfo> slices = new SparseArray<SliceInfo>();

			PbmInfo pbmInfo = null;

			// load ADN
			logd("load ADN");
			pbmInfo = mPbmHandler.getInfo(slot, 0);
			if (pbmInfo == null) {
				loge("getSimPhonebookInfo: Fails to get ADN");
				return result;
			} else if (pbmInfo.status != 0 || pbmInfo.records_in_pb_set == null) {
				logd("getSimPhonebookInfo: ADN: status=" + pbmInfo.status);
				dumpPbmInfo("ADN", pbmInfo);
				return result;
			} else if (pbmInfo.num_of_tot_rec == 0) {
				loge("getSimPhonebookInfo: number of total record is 0!!!");
				return result;
			}
			// The number of phonebook sets decides the slice count; the ANR and EMAIL loops stop
			// at the first slice index beyond it.
			baseInfo.mSliceCount = pbmInfo.records_in_pb_set.length;
			baseInfo.mAssignableEmailount = 1;
			baseInfo.mAssignableGroupCount = 1;

			baseInfo.mAdnNameEncodingType = "GSMAlpha";
			baseInfo.mAdnNameMaxbyteLength = pbmInfo.max_text_length;
			baseInfo.mAdnNumberMaxLength = pbmInfo.max_num_length;
			baseInfo.mExternalNumberMaxLength = pbmInfo.max_num_length;
			baseInfo.mFreeExternalNumberCount = pbmInfo.num_of_free_ext;

			baseInfo.mGroupNameEncodingType = "";
			baseInfo.mTotalGroupCount = 0;
			baseInfo.mGroupNameMaxByteLength = 0;

			int totalAdncount = 0;
			// Example: records_in_pb_set {250, 250} gives two slices of 250 ADN each and
			// mTotalAdncount 500.
			for (int i = 0; i < pbmInfo.records_in_pb_set.length; i++) {
				SliceInfo sliceInfo = new SliceInfo();
				sliceInfo.mAdnCount = pbmInfo.records_in_pb_set[i];
				slices.put(i, sliceInfo);
				totalAdncount += pbmInfo.records_in_pb_set[i];
			}
			baseInfo.mTotalAdncount = totalAdncount;
			dumpPbmInfo("onAdn", pbmInfo);

			// load ANR
			logd("load ANR");
			int sliceIndex = 0;
			// File types 15 to 22 cover at most eight slices. With two slices, types 15 and 16
			// fill slices 0 and 1; type 17 is still queried, then slices.get(2) is null and the
			// loop ends.
			for (int file_type = 15; file_type <= 22; file_type++) {
				pbmInfo = mPbmHandler.getInfo(slot, file_type);
				SliceInfo sliceInfo = slices.get(sliceIndex);
				if (pbmInfo == null || sliceInfo == null || pbmInfo.records_in_pb_set == null) {
					break;
				}
				// The first ANR file sets the service-wide values: a fixed maximum length of 20
				// and the first set's record count.
				if (file_type == 15) {
					baseInfo.mAnrMaxLength = 20;
					baseInfo.mAssignableAnrCount = pbmInfo.records_in_pb_set[0];
				}
				// The low four bits of the reported file_type are kept as the slice's ANR type;
				// 0x1F, for example, gives 0xF.
				sliceInfo.mAnrType = (pbmInfo.file_type & 0x0f);
				sliceInfo.mAnrCount = pbmInfo.num_of_tot_rec;
				sliceInfo.mUsedAnrCount = pbmInfo.used_records_in_pb_set;
				slices.put(sliceIndex, sliceInfo);
				dumpPbmInfo("onAnr[" + sliceIndex + "]", pbmInfo);
				sliceIndex++;
			}

			// load EMAIL
			logd("load EMAIL");
			sliceIndex = 0;
			// Same pattern as the ANR pass over file types 7 to 14, but a missing
			// records_in_pb_set does not stop this loop.
			for (int file_type = 7; file_type <= 14; file_type++) {
				pbmInfo = mPbmHandler.getInfo(slot, file_type);
				SliceInfo sliceInfo = slices.get(sliceIndex);
				if (pbmInfo == null || sliceInfo == null) {
					break;
				}
				if (file_type == 7) {
					baseInfo.mEmailMaxByteLength = pbmInfo.max_text_length;
					baseInfo.mEmailencodingType = "GSM7";
				}
				sliceInfo.mEmailType = (pbmInfo.file_type & 0x0f);
				sliceInfo.mEmailCount = pbmInfo.num_of_tot_rec;
				sliceInfo.mUsedEmailCount = pbmInfo.used_records_in_pb_set;
				slices.put(sliceIndex, sliceInfo);
				dumpPbmInfo("onEmail[" + sliceIndex + "]", pbmInfo);
				sliceIndex++;
			}

			logd("return SimPhonebookBaseInfo");
			baseInfo.mSlices = slices;
			result = baseInfo;
		}

		return result;
	}

	/**
	 * Returns the device record index on success and 0 on any failure, so 0 is never a valid
	 * result.
	 */
	@Override
	public int insertEntry(int slot, int index, SimPhonebookBaseEntry baseEntry) {
		int index_of_record = 0;

		synchronized (this) {
			if (slot < 0 || slot >= IccTools.getSlots()) {
				loge("insertEntry: error: slot=" + slot);
				return index_of_record;
			}

			// SIM indexes start at 1; 0 or a negative index is refused before any RIL call.
			if (index <= 0) {
				loge("insertEntry: invalid sim index=" + index);
				return index_of_record;
			}

			PbmRecord pbmRecord = newPbmRecordWithoutSimIndex(baseEntry);
			pbmRecord.index = index;
			index_of_record = mPbmHandler.writeRecord(slot, pbmRecord);
		}

		return index_of_record;
	}

	/**
	 * Unlike updateGroup, the index is passed to writeRecord without a range check.
	 */
	@Override
	public int insertGroup(int slot, int index,
			SimPhonebookBaseEntry baseEntry) {
		int index_of_record = 0;

		synchronized (this) {
			if (slot < 0 || slot >= IccTools.getSlots()) {
				loge("insertGroup: error: slot=" + slot);
				return index_of_record;
			}

			PbmRecord pbmRecord = newPbmGroupRecordWithoutGroupIndex(baseEntry);
			pbmRecord.index = index;
			index_of_record = mPbmHandler.writeRecord(slot, pbmRecord);
		}

		return index_of_record;
	}

	/**
	 * After the slot check an entry is always returned; a failed read gives an empty entry with
	 * index 0 rather than null.
	 */
	@Override
	public SimPhonebookBaseEntry readEntry(int slot, int index) {
		SimPhonebookBaseEntry result = null;
		PbmRecord pbmRecord = null;

		synchronized (this) {
			if (slot < 0 || slot >= IccTools.getSlots()) {
				loge("readEntry: error: slot=" + slot);
				return result;
			}

			pbmRecord = mPbmHandler.readRecord(slot, 0, index);
			result = new SimPhonebookBaseEntry();
			if (pbmRecord == null) {
				result.mIndex = 0;
				result.mName = "";
				result.mNumbers = new SparseArray<String>();
				result.mEmails = new SparseArray<String>();
				result.mGroupId = 0;
			} else {
				result.mIndex = pbmRecord.index;
				result.mName = (pbmRecord.name == null ? "" : pbmRecord.name);

				SparseArray<String> numbers = new SparseArray<String>();
				// Number key 0 is always present, "" when the record has none; type 1 numbers
				// regain a leading '+'.
				numbers.put(0, convertValidSeparators(pbmRecord.number,
						pbmRecord.type, false));
				// Additional numbers are added only when not empty, so absent keys mean no number;
				// a null field still passes this test and becomes "".
				if ("".equals(
						pbmRecord.additional_number) == false) {
					numbers.put(
							1,
							convertValidSeparators(
									pbmRecord.additional_number,
									pbmRecord.ad_type, false));
				}
				if ("".equals(
						pbmRecord.additional_number_a) == false) {
					numbers.put(
							2,
							convertValidSeparators(
									pbmRecord.additional_number_a,
									pbmRecord.ad_type, false));
				}
				if ("".equals(
						pbmRecord.additional_number_b) == false) {
					numbers.put(
							3,
							convertValidSeparators(
									pbmRecord.additional_number_b,
									pbmRecord.ad_type, false));
				}
				result.mNumbers = numbers;

				SparseArray<String> emails = new SparseArray<String>();
				emails.put(0, (pbmRecord.email_address == null ? ""
						: pbmRecord.email_address));
				result.mEmails = emails;

				result.mGroupId = pbmRecord.gas_id;
			}
		}

		return result;
	}

	/**
	 * Reads storage type 32; the name is passed on as returned, so unlike readEntry it can be
	 * null.
	 */
	@Override
	public SimPhonebookBaseEntry readGroup(int slot, int index) {
		SimPhonebookBaseEntry result = null;
		PbmRecord pbmRecord = null;

		synchronized (this) {
			if (slot < 0 || slot >= IccTools.getSlots()) {
				loge("readGroup: error: slot=" + slot);
				return result;
			}

			pbmRecord = mPbmHandler.readRecord(slot, 32, index);
			result = new SimPhonebookBaseEntry();
			if (pbmRecord == null) {
				result.mIndex = 0;
				result.mName = "";
			} else {
				result.mIndex = pbmRecord.index;
				result.mName = pbmRecord.name;
			}
		}

		return result;
	}

	/**
	 * Overwrites the record at index with the entry's contents; same rules and return value as
	 * insertEntry.
	 */
	@Override
	public int updateEntry(int slot, int index, SimPhonebookBaseEntry baseEntry) {
		int index_of_record = 0;
		synchronized (this) {
			if (slot < 0 || slot >= IccTools.getSlots()) {
				loge("updateEntry: error: slot=" + slot);
				return index_of_record;
			}

			if (index <= 0) {
				loge("updateEntry: invalid sim index=" + index);
				return index_of_record;
			}

			PbmRecord pbmRecord = newPbmRecordWithoutSimIndex(baseEntry);
			pbmRecord.index = index;
			index_of_record = mPbmHandler.writeRecord(slot, pbmRecord);
		}

		return index_of_record;
	}

	@Override
	public int updateGroup(int slot, int index,
			SimPhonebookBaseEntry baseEntry) {
		int index_of_record = 0;

		synchronized (this) {
			if (slot < 0 || slot >= IccTools.getSlots()) {
				loge("updateGroup: error: slot=" + slot);
				return index_of_record;
			}

			if (index <= 0) {
				loge("updateGroup: invalid group index=" + index);
				return index_of_record;
			}

			PbmRecord pbmRecord = newPbmGroupRecordWithoutGroupIndex(baseEntry);
			pbmRecord.index = index;

			index_of_record = mPbmHandler.writeRecord(slot, pbmRecord);
		}

		return index_of_record;
	}

	/**
	 * No slot range check is made here; only the index is validated before deleteRecord is called.
	 */
	@Override
	public int deleteEntry(int slot, int index) {
		int index_of_record = 0;

		synchronized (this) {
			if (index <= 0) {
				// pbmRecord.index must be none_0 when caller delete a record
				loge("deleteEntry: invalid sim index=" + index);
			} else {
				index_of_record = mPbmHandler
						.deleteRecord(slot, 0, index);
			}
		}

		return index_of_record;
	}

	/**
	 * Group deletes use storage type 32 and, like deleteEntry, return 0 for a non-positive index.
	 */
	@Override
	public int deleteGroup(int slot, int index) {
		int index_of_record = 0;

		synchronized (this) {
			if (index <= 0) {
				// pbmRecord.gas_id must be none_0 when caller delete a group
				loge("deleteGroup: gas_id MUST be greater than 0!");
			} else {
				index_of_record = mPbmHandler.deleteRecord(slot, 32, index);
			}
		}
		
		return index_of_record;
	}
}
