/*
 * Watches mobile data interfaces for stalls and drives a recovery that escalates. Each interface
 * has a ConnectionInfo record that combines link state from netd callbacks with framework state,
 * APN and APN types from telephony broadcasts. Broadcasts, alarm expiries and registrant events
 * become messages, which handleMessage processes under the object lock. While some record is both
 * linked up and connected, and Wi-Fi is not, a repeating stall alarm compares AP packet counters
 * with modem counters, writes symptoms to log files and picks a recovery step. The modem counters
 * come from a blocking request answered on a helper thread, and the steps form a ladder kept in a
 * system setting, so repeated stalls escalate. DNS failure reports from netd feed a separate
 * traffic check that can force the stall check early.
 */
package com.android.internal.telephony.lgdata;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.INetworkManagementEventObserverEx;
import android.net.INetworkStatsService;
import android.net.LinkAddress;
import android.net.NetworkInfo;
import android.net.NetworkUtils;
import android.net.RouteInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.INetworkManagementService;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;

import com.android.internal.telephony.PhoneBase;
import com.android.internal.telephony.PhoneConstants;
import com.android.internal.telephony.PhoneConstants.DataState;
import com.android.internal.telephony.ServiceStateTracker;
import com.android.internal.telephony.TelephonyIntents;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import libcore.io.IoUtils;

/**
 * Uses the looper of the thread that constructs it, because the no-argument Handler constructor
 * binds to that looper, so it must be created on a thread with a looper. Events, alarms and
 * broadcasts are all handled there, while netd callbacks and the modem reply arrive on other
 * threads.
 */
public class LGDataRecovery extends Handler {
	private static final String LOG_TAG = "GSM";
	private final boolean DBG = true;
	private final boolean DBG2 = false;
	/**
	 * When true, the hostname of a DNS failure is written to the log in full; when false, it is
	 * masked. The constructor sets it false only if the property persist.service.privacy.enable
	 * reads exactly "0".
	 */
	private boolean PRIVACY_ENABLE = true;
	PhoneBase mPhone = null;
	/**
	 * Written by mIntentReceiver on screen broadcasts and read by startDataStallAlarm to pick the
	 * short or the long delay.
	 */
	boolean isScreenOn = true;
	/**
	 * Looked up lazily from ServiceManager wherever it is needed and then cached; it stays null if
	 * the service is not registered, and every user checks for that.
	 */
	private INetworkManagementService mNMService;
	private NetdObserverEx mNetdObserverEx = null;

	/* action - String */
	private static final String INTENT_LGDATA_STALL_ALARM = "com.lge.internal.telephony.lge-data-stall-alarm";
	/**
	 * Broadcast actions of the two alarms this class schedules and of the log-pull request; all of
	 * them come back in through mIntentReceiver.
	 */
	private static final String INTENT_LGDATA_CONN_COMPLETE_CHECK_ALARM = "com.lge.internal.telephony.lge-data-conn-check-alarm";
	private static final String INTENT_LGDATA_PULL_LOG = "lg-data-pulllog";
	/**
	 * Non-null only while a stall alarm is pending: startDataStallAlarm sets it, and
	 * stopDataStallAlarm or a matching expiry clears it. onDnsFailObserved and the
	 * voice-call-ended event read it to tell whether the alarm is running.
	 */
	private PendingIntent mDataStallAlarmIntent = null;
	protected static final String DATA_STALL_ALARM_TAG_EXTRA = "data.stall.alram.tag";
	/**
	 * Generation counter for the stall alarm, seeded from elapsedRealtime and bumped by every
	 * start and every stop. An expiry whose tag differs is ignored, so an alarm that fires after
	 * being replaced or stopped does nothing: start sets 101, stop sets 102, and a late broadcast
	 * carrying 101 is dropped.
	 */
	protected int mDataStallAlarmTag = (int) SystemClock.elapsedRealtime();
	/**
	 * Extra that carries the interface name, not a number, in the connection-complete alarm.
	 */
	protected static final String CONN_COMPLETE_CHECK_ALARM_TAG_EXTRA = "conn.check.alram.tag";

	/**
	 * Set from telephony data-connection broadcasts; CONNECTED means at least one APN type is up
	 * on the interface.
	 */
	public static enum FrameworkState {
		DISCONNECTED, CONNECTED
	};

	/**
	 * Set from netd link-state callbacks for the interface.
	 */
	public static enum LinkState {
		LINKDOWN, LINKUP
	};

	/**
	 * Fixed here; onConnCompletedCheckAlarmExpired compares against this value to choose its
	 * detailed diagnosis.
	 */
	private String modemVendor = "QCT";
	/* Event - int */
	private static final int EVENT_VOICE_CALL_ENDED = 270344;
	/**
	 * Message codes handed to the call tracker and the service state tracker as registrant events;
	 * they only need to differ from the internal codes below.
	 */
	private static final int EVENT_VOICE_CALL_STARTED = 270343;
	private static final int EVENT_PS_RESTRICT_ENABLED = 270358;
	private static final int EVENT_PS_RESTRICT_DISABLED = 270359;
	private static final int EVENT_DATA_CONNECTION_ATTACHED = 270352;
	private static final int EVENT_DATA_CONNECTION_DETACHED = 270345;

	/**
	 * Internal message codes posted by mIntentReceiver and NetdObserverEx.
	 */
	private static final int EVENT_SCREEN_ON = 272408;
	private static final int EVENT_SCREEN_OFF = 272409;
	private static final int EVENT_DATA_SATE_CONNECTED = 272410;
	private static final int EVENT_DATA_SATE_DISCONNECTED = 272411;
	private static final int EVENT_DNS_FAIL_OBSERVED = 272412;
	private static final int EVENT_STALL_ALARM_EXPIRED = 272413;
	private static final int EVENT_CONN_CHECK_ALARM_EXPIRED = 272414;
	/**
	 * Delivered to mCpResponseHandler on the helper thread, never to this handler.
	 */
	private static final int EVENT_GET_MODEM_PACKET_COUNT_DONE = 272415;

	/**
	 * Stall-alarm delays: 360000 ms is six minutes, used with the screen off; 60000 ms is one
	 * minute, used with the screen on or when a stall is suspected.
	 */
	private static final int NON_AGGRESSIVE_DELAY_IN_MS = 360000;
	private static final int AGGRESSIVE_DELAY_IN_MS = 60000;
	/**
	 * Ten seconds after a link comes up, telephony must have reported the connection, or
	 * onConnCompletedCheckAlarmExpired logs a symptom.
	 */
	private static final int CONNECTION_COMPLETE_CHECK_TIMER = 10000;

	private static final int NUMBER_SENT_PACKETS_OF_HANG = 10;

	/**
	 * Seconds that must pass between DNS-failure traffic snapshots before onDnsFailObserved
	 * compares them.
	 */
	private static final int MIN_TIME_DNS_STATCHECK = 6;

	/**
	 * Rungs of the recovery ladder stored in the system setting radio.data.stall.recovery.action.
	 * doRecovery() runs the stored rung and stores the next one, capped at MODEM_RESTART, so
	 * repeated stalls escalate: stored 1 runs CLEANUP_CONN and stores 2, and the next stall runs
	 * RADIO_OFFON and stores 3. PING_CHECK shares the value 0 with NOTHING, and a clean stall
	 * check stores it, which sends the ladder back to its start.
	 */
	private class RecoveryRoutine {
		private static final int NOTHING = 0;
		private static final int CLEANUP_CONN = 1;
		private static final int RADIO_OFFON = 2;
		private static final int DCT_RESTART = 3;
		private static final int RILD_RESTART = 4;
		private static final int MODEM_RESTART = 5;
		private static final int PING_CHECK = 0;
	}

	/**
	 * Stall symptoms ordered by value. doStallCheckwithPktCnt keeps the highest one found over all
	 * connections, and a result of NO_AP_TX_INCREASE or above triggers recovery.
	 */
	private class DataStallSympton {
		private static final int NO_SYMPTON = 0;
		private static final int NO_ROUTE_INFO = 1;
		private static final int NO_AP_TX_INCREASE = 2;
		private static final int ONLY_TX_INCREASE = 3;
		private static final int ONLY_AP_TX_INCREASE = 4;
		private static final int TXRX_OK_BUT_CONTINUOUS_DNSFAIL = 5;
		private static final int NO_TX_INCREASE_ON_DNSFAIL = 6;
		private static final int NETWORK_RADIO_PROBLEM = 7;
	}

	/**
	 * Per-connection flag. It is reset to OVERALL_RECOVERY_ALLOWED on each stall check and raised
	 * to RECOVERY_NEEDED when a symptom is found; the PING_CHECK and CLEANUP_CONN actions only act
	 * on connections carrying RECOVERY_NEEDED.
	 */
	private class RecoverySignType {
		private static final int OVERALL_RECOVERY_NOT_ALLOWED = 0;
		private static final int OVERALL_RECOVERY_ALLOWED = 1;
		private static final int RECOVERY_NEEDED = 2;
	}

	/* EAI error codes related to DNS - int */
	private static final int EAI_ADDRFAMILY = 1;
	/**
	 * getaddrinfo error codes as netd reports them in DnsFailed; errorCodeToString maps each one
	 * to a message for the log.
	 */
	private static final int EAI_AGAIN = 2;
	private static final int EAI_BADFLAGS = 3;
	private static final int EAI_FAIL = 4;
	private static final int EAI_FAMILY = 5;
	private static final int EAI_MEMORY = 6;
	private static final int EAI_NODATA = 7;
	private static final int EAI_NONAME = 8;
	private static final int EAI_SERVICE = 9;
	private static final int EAI_SOCKTYPE = 10;
	private static final int EAI_SYSTEM = 11;
	private static final int EAI_BADHINTS = 12;
	private static final int EAI_PROTOCOL = 13;
	private static final int EAI_OVERFLOW = 14;

	/**
	 * Set to the most recently constructed instance and passed as the requester in DcTracker
	 * calls.
	 */
	private static LGDataRecovery mLGDataRecovery = null;
	/**
	 * Fetched lazily; getAPTrafficStat only uses it to check that the stats service exists before
	 * reading TrafficStats.
	 */
	private static INetworkStatsService sStatsService = null;
	/**
	 * Single shared result slot for modem packet counts. onGetModemPacketCountDone writes it on
	 * the helper thread and getCPTrafficStat returns it, and its callers copy the fields out.
	 */
	private static TrafficStat mCP = null;
	/**
	 * Cleared before each modem request and set by the reply, so that once its wait returns
	 * getCPTrafficStat can tell a reply from a timeout.
	 */
	private static boolean mCpResponseFlag = false;
	/**
	 * Counts timeouts for the log and wraps back to zero on reaching two.
	 */
	private static int mCpResponseFailCount = 0;

	/**
	 * One record per interface is intended, and a link-down event removes extra records for the
	 * same interface. Records are not removed otherwise, so a disconnected interface keeps its
	 * record for reuse when it comes back. Both the handler thread and the netd binder thread
	 * change this list.
	 */
	private ArrayList<ConnectionInfo> mConnectionInfos = new ArrayList<ConnectionInfo>();
	/**
	 * When true, the constructor starts the helper thread and stall checks also read modem-side
	 * packet counts.
	 */
	private boolean supportCPtrafficstat = true;

	/* Wi-Fi related variables */
	private boolean mIsWifiConnected = false;
	/**
	 * Set by Wi-Fi broadcasts; while it is true, startDataStallAlarm schedules nothing and
	 * onDnsFailObserved only logs.
	 */
	protected static final String WIFI_INTERFACE = "wlan0";

	/* DNS fail info */
	private TrafficStat lastStatForDnsFail = null;
	/**
	 * Number of DNS failures seen while no record has the default APN type, and the
	 * elapsedRealtime of the first one. The count goes back to zero when a failure is routed over
	 * an rmnet interface, and the next failure then sets a new first time.
	 */
	private int mNumOfDnsFailNoConn = 0;
	private long mTime1stDnsfailNoConn = 0;

	/* file and property setting */
	protected static final String LGDR_LOG = "LGDataRecoveryLog.log";
	/**
	 * File names under /data/data/com.android.phone/ written by logF; STALL_INFO_FILE collects
	 * every STALL_SYPTOM and RECOVERY_ACTION line.
	 */
	protected static final String DEFAULT_DUMP = "lgdatadump.log";
	protected static final String DNSFAIL_DUMP = "dnsfailhistory.log";
	protected static final String NETINFO_DUMP = "netinfo.log";
	protected static final String IPTABLES_DUMP = "iptablesinfo.log";
	protected static final String NETSTAT_LOG = "netstat.log";
	protected static final String STALL_INFO_FILE = "datastallinfo.log";
	/**
	 * Kernel route tables parsed by getAllRouteInfos.
	 */
	protected static final String ROUTE_INFO_URI = "/proc/net/route";
	protected static final String V6ROUTE_INFO_URI = "/proc/net/ipv6_route";
	protected static final String SUSPECTED_SYMPTON_FOR_DATA_STALL = "setting.lge-data-suspected-sympton";
	/**
	 * System property holding the primary DNS server address, read by findIfaceforNonPidDns and
	 * dumpDnsFail.
	 */
	protected static final String DNS_PROPERTY = "net.dns1";

	/* Set flags for the reason of recovery prohibition */
	private boolean mIsPsRestricted = false;
	/**
	 * Set while a circuit-switched voice call or an IMS call is active. RADIO_OFFON recovery is
	 * put off while either is true, and a voice call on a network without concurrent voice and
	 * data also suppresses the stall check.
	 */
	private boolean mVoicecall = false, mIMScall = false;
	/**
	 * Never reassigned in this class, so startDataStallAlarm gets false from these calls and its
	 * delay depends only on the screen state.
	 */
	private boolean DATA_STALL_NOT_SUSPECTED = false;

	/**
	 * This broadcast carries an int extra "state": 1 means a call is active, and anything else,
	 * including a missing extra, means no call.
	 */
	private static final String INTENT_IMS_CALL_STATE = "com.lge.ims.action.CALL_STATE";

	/**
	 * Packet-count snapshot in which systime is the SystemClock.elapsedRealtime() at which the
	 * counts were taken. A fresh instance is all zeros; getCPTrafficStat returns one on timeout,
	 * and updateTrafficStatforAP uses one as the first baseline.
	 */
	public class TrafficStat {
		public long txCnt = 0;
		public long rxCnt = 0;
		public long systime = 0;

		@Override
		public String toString() {
			return "txCnt= " + txCnt + " rxCnt= " + rxCnt + " SystemTime= "
					+ systime + "("
					+ DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date(systime).getTime()) + ")";
		}
	}

	/**
	 * A parsed kernel route together with its interface and MTU. dstAddr keeps the destination as
	 * text for the comparisons in findIfaceforNonPidDns. The route passed in must have a
	 * destination, since the constructor reads its address at once.
	 */
	public class RouteInfoWithIface {
		String iface;
		RouteInfo ri;
		String dstAddr;
		int mtu;

		public RouteInfoWithIface(String iface, RouteInfo ri, int mtu) {
			this.iface = iface;
			this.ri = ri;
			this.dstAddr = ri.getDestination().getAddress().getHostAddress();
			this.mtu = mtu;
		}

		@Override
		public String toString() {
			return "[iface: " + iface + ", mtu: " + mtu + ", " + ri + "]";
		}
	}

	/**
	 * Hostname and getaddrinfo error code of one failed lookup, carried from the netd callback
	 * thread to the handler.
	 */
	private class DnsFailInfo {
		String hostName = null;
		int errorCode = -1;

		public DnsFailInfo(String hostName, int errorCode) {
			this.hostName = hostName;
			this.errorCode = errorCode;
		}
	}

	/**
	 * Tracking state for one interface. LState comes from netd, while FState, types and APN come
	 * from telephony, so the two can disagree for a while after either event. Only a record that
	 * is both LINKUP and CONNECTED is checked for stalls.
	 */
	public class ConnectionInfo {
		public LinkState LState = LinkState.LINKDOWN;
		public FrameworkState FState = FrameworkState.DISCONNECTED;
		public ArrayList<String> types = new ArrayList<String>();
		public String iface = null;
		public String APN = null;

		/**
		 * AP-side snapshots; both stay null until the first updateTrafficStatforAP, after which
		 * Prev holds the previous Curr.
		 */
		public TrafficStat PrevStatAP;
		public TrafficStat CurrStatAP;

		/**
		 * Modem-side snapshots, zero at first and overwritten field by field by
		 * updateTrafficStatforCP.
		 */
		public TrafficStat PrevStatModem = new TrafficStat();
		public TrafficStat CurrStatModem = new TrafficStat();

		/**
		 * Packets sent on the AP side since rx last grew: each tx increase is added while rx stays
		 * flat, and any rx increase returns it to zero.
		 */
		public int sentSinceLastRecv = 0;
		public int sentSinceLastRecvModem = 0;
		public int recoverySign = RecoverySignType.OVERALL_RECOVERY_ALLOWED;

		/**
		 * Pending connection-complete alarm for this interface, or null once it has fired or been
		 * cancelled.
		 */
		PendingIntent mConnCheckAlarmIntent = null;

		@Override
		public String toString() {
			// Joins the APN types as "[default, ims]". The length test passes only once "[" and a
			// first type are in the builder, so a separator goes before every type but the first;
			// with no types the field is empty.
			StringBuilder sb = new StringBuilder();

			if (types != null && types.size() > 0) {
				sb.append("[");
				Iterator<String> itor = types.iterator();
				while (itor.hasNext()) {
					String type = itor.next();
					if (sb.length() > 1) {
						sb.append(", ");
					}
					sb.append(type);
				}
				sb.append("]");
			}
			String conns = sb.toString();

			return " iface: " + iface + "   APN: " + APN + "   type: " + conns + "   LinkState: "
					+ LState + "   FrameworkState: " + FState;
		}
	}

	/**
	 * Sets the static instance, the privacy flag and mCP, starts the helper thread and registers
	 * the receiver and the tracker events. The netd observer is registered last, once the other
	 * listeners are in place.
	 */
	public LGDataRecovery(PhoneBase phone) {
		mPhone = phone;
		mLGDataRecovery = this;
		String str = SystemProperties.get("persist.service.privacy.enable");
		if ("0".equals(str)) {
			PRIVACY_ENABLE = false;
		}
		mCP = new TrafficStat();

		/* Start HandlerThread to get result of TrafficStatforCP */
		mCpResponseHandlerThread = new HandlerThread("mCpResponseHandlerThread") {
			// A separate looper thread receives the modem packet-count reply because
			// getCPTrafficStat blocks its caller in wait. If the reply went to this handler while
			// handleMessage was that caller, it could not run until the wait timed out.
			// mCpResponseHandler is null until this method runs, and getCPTrafficStat skips the
			// request until then.
			@Override
			protected void onLooperPrepared() {
				log("mCpResponseHandlerThread:onLooperPrepared");
				try {
					mCpResponseHandler = new Handler(mCpResponseHandlerThread.getLooper()) {

						@Override
						public void handleMessage(Message msg) {
							AsyncResult ar;

							switch (msg.what) {
							case EVENT_GET_MODEM_PACKET_COUNT_DONE:
								ar = (AsyncResult) msg.obj;
								onGetModemPacketCountDone(msg.what, ar);
								break;

							default:
								log("Undefine Message: " + msg.what);
								super.handleMessage(msg);
							}
						}
					};
				} catch (Exception e) {
					Log.e(LOG_TAG, "Couldn't set looper.." + e);
				}
			}
		};
		if (supportCPtrafficstat == true) {
			mCpResponseHandlerThread.start();
		}

		// Register intent
		IntentFilter filter = new IntentFilter();
		// Stall and connection-check alarms come back as these broadcasts, so the receiver listens
		// for their actions as well as for the system events.
		filter.addAction(TelephonyIntents.ACTION_ANY_DATA_CONNECTION_STATE_CHANGED);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(INTENT_LGDATA_STALL_ALARM);
		filter.addAction(INTENT_LGDATA_CONN_COMPLETE_CHECK_ALARM);
		filter.addAction(INTENT_LGDATA_PULL_LOG);
		filter.addAction(INTENT_IMS_CALL_STATE);
		// Only broadcasts from senders holding MODIFY_PHONE_STATE reach the receiver; with a null
		// scheduler it runs on the main thread of the process.
		mPhone.getContext().registerReceiver(mIntentReceiver, filter,
				android.Manifest.permission.MODIFY_PHONE_STATE, null);

		// Voice-call start and end events drive mVoicecall and pause stall checks during calls.
		if (mPhone != null && mPhone.getCallTracker() != null) {
			mPhone.getCallTracker().registerForVoiceCallEnded(this, EVENT_VOICE_CALL_ENDED, null);
			mPhone.getCallTracker().registerForVoiceCallStarted(this, EVENT_VOICE_CALL_STARTED,
					null);
		}

		// Attach and detach events reach only the default branch of handleMessage; PS-restriction
		// events stop and restart the stall alarm.
		if (mPhone != null && mPhone.getServiceStateTracker() != null) {
			ServiceStateTracker sst = mPhone.getServiceStateTracker();
			sst.registerForDataConnectionAttached(this, EVENT_DATA_CONNECTION_ATTACHED, null);
			sst.registerForDataConnectionDetached(this, EVENT_DATA_CONNECTION_DETACHED, null);
			sst.registerForPsRestrictedEnabled(this, EVENT_PS_RESTRICT_ENABLED, null);
			sst.registerForPsRestrictedDisabled(this, EVENT_PS_RESTRICT_DISABLED, null);
		}

		startNetdListener();
		log("LGDataRecovery has created.");
	}

	private HandlerThread mCpResponseHandlerThread;
	private Handler mCpResponseHandler;

	/**
	 * Cancels and re-arms so that a new delay takes effect at once rather than after the old alarm
	 * fires; it re-arms only while some record is both LINKUP and CONNECTED.
	 */
	public void reStartDataStallAlarm() {
		log("reStartDataBlockObserver");
		stopDataStallAlarm();
		if (isDataStallAlarmNeeded()) {
			startDataStallAlarm(DATA_STALL_NOT_SUSPECTED);
		}
	}

	/**
	 * Turns broadcasts into messages for this handler so that connection state changes in one
	 * place; only the screen, Wi-Fi and IMS flags are written directly here.
	 */
	protected BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int wifiState;
			String action = intent.getAction();

			if (action == null) {
				return;
			}

			// Data-connection changes arrive often, so they are left out of the log.
			if (!action.equals(TelephonyIntents.ACTION_ANY_DATA_CONNECTION_STATE_CHANGED)) {
				log("onReceive: action=" + action);
			}

			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				isScreenOn = true;
				LGDataRecovery.this.sendMessage(LGDataRecovery.this.obtainMessage(EVENT_SCREEN_ON));
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				isScreenOn = false;
				LGDataRecovery.this.sendMessage(LGDataRecovery.this.obtainMessage(EVENT_SCREEN_OFF));
			} else if (action.equals(TelephonyIntents.ACTION_ANY_DATA_CONNECTION_STATE_CHANGED)) {
				// A missing or unknown state extra makes Enum.valueOf throw, so each such
				// broadcast must carry a valid DataState name; states other than CONNECTED and
				// DISCONNECTED are ignored.
				DataState state = Enum.valueOf(DataState.class,
						intent.getStringExtra(PhoneConstants.STATE_KEY));

				if (state == DataState.DISCONNECTED) {
					LGDataRecovery.this.sendMessage(LGDataRecovery.this.obtainMessage(
							EVENT_DATA_SATE_DISCONNECTED, intent));
				}
				if (state == DataState.CONNECTED) {
					LGDataRecovery.this.sendMessage(LGDataRecovery.this.obtainMessage(
							EVENT_DATA_SATE_CONNECTED, intent));
				}
			} else if (action.equals(INTENT_LGDATA_STALL_ALARM)) {
				// The alarm's tag travels in arg1 so that onDataStallAlarmExpired can drop stale
				// alarms.
				Message msg = LGDataRecovery.this.obtainMessage(EVENT_STALL_ALARM_EXPIRED,
						intent.getAction());
				msg.arg1 = intent.getIntExtra(DATA_STALL_ALARM_TAG_EXTRA, 0);
				LGDataRecovery.this.sendMessage(msg);
			} else if (action.equals(INTENT_LGDATA_CONN_COMPLETE_CHECK_ALARM)) {
				// Each interface has its own connection-check alarm, so the interface name is
				// passed on in a Bundle.
				Message msg = LGDataRecovery.this.obtainMessage(EVENT_CONN_CHECK_ALARM_EXPIRED);
				String iface = intent.getStringExtra(CONN_COMPLETE_CHECK_ALARM_TAG_EXTRA);
				Bundle b = new Bundle();
				b.putString("iface", iface);
				msg.setData(b);
				LGDataRecovery.this.sendMessage(msg);
			} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				// Network-state broadcasts can set or clear the flag, while the Wi-Fi state
				// broadcasts below can only clear it.
				NetworkInfo ni = (NetworkInfo) intent
						.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				mIsWifiConnected = (ni != null && ni.isConnected());
			} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
						WifiManager.WIFI_STATE_UNKNOWN);
				if (wifiState != WifiManager.WIFI_STATE_ENABLED) {
					mIsWifiConnected = false;
				}
			} else if (action.equals(INTENT_IMS_CALL_STATE)) {
				// A missing extra reads as 0 and counts as no active IMS call.
				int callState = intent.getIntExtra("state", 0);
				log("IMS_CALL_STATE intent received: " + callState + " [1:active / 0:inactive]");
				if (callState == 1) {
					mIMScall = true;
				} else {
					mIMScall = false;
				}
			} else if (action.equals(INTENT_LGDATA_PULL_LOG)) {
				log("LG Data pull log");
				// The service is looked up lazily, and a failed shell request is only logged.
				if (mNMService == null) {
					IBinder b = ServiceManager.getService(Context.NETWORKMANAGEMENT_SERVICE);
					mNMService = INetworkManagementService.Stub.asInterface(b);
				}
				try {
					if (mNMService != null) {
						mNMService.runShellCommand("lgdata_pulllog");
					}
				} catch (Exception e) {
					log("Error in pulling LGData log" + e);
				}
			}
		}
	};

	/**
	 * Undoes the constructor's work: quits the helper thread's looper, drops the receiver and the
	 * tracker events, and unregisters the netd observer, looking the service up first if it was
	 * never cached.
	 */
	public void dispose() {
		if (mCpResponseHandlerThread.isAlive()) {
			mCpResponseHandlerThread.quit();
		}

		mPhone.getContext().unregisterReceiver(mIntentReceiver);

		if (mPhone != null && mPhone.getCallTracker() != null) {
			mPhone.getCallTracker().unregisterForVoiceCallEnded(this);
			mPhone.getCallTracker().unregisterForVoiceCallStarted(this);
		}
		if (mPhone != null && mPhone.getServiceStateTracker() != null) {
			ServiceStateTracker sst = mPhone.getServiceStateTracker();
			sst.unregisterForDataConnectionAttached(this);
			sst.unregisterForDataConnectionDetached(this);
			sst.unregisterForPsRestrictedEnabled(this);
			sst.unregisterForPsRestrictedDisabled(this);
		}

		if (mNMService == null) {
			IBinder b = ServiceManager.getService(Context.NETWORKMANAGEMENT_SERVICE);
			mNMService = INetworkManagementService.Stub.asInterface(b);
		}
		try {
			if (mNetdObserverEx != null && mNMService != null) {
				mNMService.unregisterObserverEx(mNetdObserverEx);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not unregister InterfaceObserver " + e);
		}

		log("LGDataRecovery has disposed.");
	}

	@Override
	public void handleMessage(Message msg) {
		// updateConnectionInfosList takes the same lock on the netd binder thread, so changes to
		// the records never interleave. getCPTrafficStat's wait releases the lock while it blocks,
		// so the helper thread can notify.
		synchronized (this) {
			switch (msg.what) {
			case EVENT_SCREEN_ON:
				onScreenON();
				break;

			case EVENT_SCREEN_OFF:
				onScreenOFF();
				break;

			case EVENT_DNS_FAIL_OBSERVED:
				if (msg.obj instanceof DnsFailInfo) {
					onDnsFailObserved((DnsFailInfo) msg.obj);
				} else {
					log("DNS fail observed w/o result");
				}
				break;

			case EVENT_DATA_SATE_CONNECTED:
				if (msg.obj instanceof Intent) {
					onDataStateConnected((Intent) msg.obj);
				} else {
					log("Data state changed w/o intent");
				}
				break;

			case EVENT_DATA_SATE_DISCONNECTED:
				if (msg.obj instanceof Intent) {
					onDataStateDisconnected((Intent) msg.obj);
				} else {
					log("Data state changed w/o intent");
				}
				break;

			case EVENT_STALL_ALARM_EXPIRED:
				onDataStallAlarmExpired(msg.arg1);
				break;

			case EVENT_CONN_CHECK_ALARM_EXPIRED:
				onConnCompletedCheckAlarmExpired(msg.getData().getString("iface"));
				break;

			// No stall checks run while packet service is restricted; the alarm is stopped before
			// the flag is set.
			case EVENT_PS_RESTRICT_ENABLED:
				log("EVENT_PS_RESTRICT_ENABLED ");
				stopDataStallAlarm();
				mIsPsRestricted = true;
				break;

			case EVENT_PS_RESTRICT_DISABLED:
				log("EVENT_PS_RESTRICT_DISABLED ");
				mIsPsRestricted = false;
				if (isDataStallAlarmNeeded()) {
					startDataStallAlarm(DATA_STALL_NOT_SUSPECTED);
				}
				break;

			// The alarm is stopped only when the network cannot carry voice and data together; the
			// flag is kept either way for the RADIO_OFFON guard.
			case EVENT_VOICE_CALL_STARTED:
				mVoicecall = true;
				if (mPhone != null && mPhone.getServiceStateTracker() != null
						&& !mPhone.getServiceStateTracker().isConcurrentVoiceAndDataAllowed()) {
					stopDataStallAlarm();
				}
				break;

			case EVENT_VOICE_CALL_ENDED:
				mVoicecall = false;
				// The null check keeps a still-pending alarm, for example one not stopped at call
				// start, from being re-armed with a fresh delay.
				if (isDataStallAlarmNeeded() && mDataStallAlarmIntent == null) {
					startDataStallAlarm(DATA_STALL_NOT_SUSPECTED);
				}
				break;

			default:
				// Attach and detach events also end up here.
				log("Undefine Message: " + msg.what);
				super.handleMessage(msg);
			}
		}

	}

	/* Utility Methods */
	protected static void log(String s) {
		Log.d(LOG_TAG, "[DataMonitoring] " + s);
	}

	private static void logF(String msg, String filename) {
		// Writes with a timestamp prefix, as the three-argument form does when using_stamp is
		// true.
		logF(msg, filename, true);
	}

	private static void logF(String msg, String filename, boolean using_stamp) {
		// A class-wide lock serialises file writes from the handler and the dump threads, and each
		// call opens a FileHandler, writes one record and closes it. With a size limit of 2000000
		// bytes, a count of 4 and no %g in the pattern, FileHandler appends a generation number to
		// the name and rotates through four files; append mode keeps earlier entries. If the file
		// cannot be opened, the message is dropped and a log line is written instead.
		synchronized (LGDataRecovery.class) {
			FileHandler filehandler = null;
			String mFile = "/data/data/com.android.phone/" + filename;

			try {
				filehandler = new FileHandler(mFile, 2000000, 4, true);
				filehandler.setFormatter(new DataLogFormatter(using_stamp));
				filehandler.publish(new LogRecord(Level.ALL, msg));
			} catch (Exception e) {
				log("Can not open log file.");
			} finally {
				if (filehandler != null) {
					filehandler.flush();
					filehandler.close();
				}
			}
		}
	}

	/**
	 * Network info is dumped on every expiry, stale or not, before the tag test. A matching tag
	 * clears mDataStallAlarmIntent, marking no alarm as pending. The method returns without
	 * re-arming when nothing is monitored, or when a voice call is up on a network without
	 * concurrent voice and data, so the alarm stays off until a later event restarts it; otherwise
	 * it checks and re-arms. onDnsFailObserved also calls it directly with the current tag to
	 * force an early check.
	 */
	private void onDataStallAlarmExpired(int tag) {
		this.dumpNetInfo();
		if (mDataStallAlarmTag != tag) {
			log("onLGDataStallAlarm: ignore, tag=" + tag + " expecting " + mDataStallAlarmTag);
			return;
		} else {
			mDataStallAlarmIntent = null;
		}

		if (isDataStallAlarmNeeded() == false) {
			log("onLGDataStallAlarm: There is no Conn that needs traffic check.");
			return;
		}

		if (mVoicecall && mPhone != null && mPhone.getServiceStateTracker() != null
				&& !mPhone.getServiceStateTracker().isConcurrentVoiceAndDataAllowed()) {
			log("onLGDataStallAlarm: Do not stall check during 2G voice call");
			return;
		}

		for (ConnectionInfo info : mConnectionInfos) {
			log("NETCONNINFO " + info.toString());
		}

		// Any recovery action starts inside this check, before the alarm is re-armed.
		doStallCheckwithPktCnt();

		startDataStallAlarm(DATA_STALL_NOT_SUSPECTED);
	}

	/**
	 * Called from NetdObserverEx on a binder thread for rmnet interfaces. On link down, the first
	 * record for the interface goes LINKDOWN and any further ones are removed. On link up, an
	 * existing LINKDOWN record is reused, or else a new LINKUP record is added. A record whose
	 * framework state is still DISCONNECTED gets a ten-second connection-complete alarm; otherwise
	 * its traffic baselines are refreshed, which can block for up to a second on the modem.
	 */
	public void updateConnectionInfosList(String iface, boolean connected) {
		synchronized (this) {
			/* stays true unless an existing conn for this iface is linked up */
			boolean CreateNew = true;

			log(" UpdateConnectionInfos ");
			try {
				if (mConnectionInfos != null && mConnectionInfos.size() > 0) {
					Iterator<ConnectionInfo> itor = mConnectionInfos.iterator();
					int c = 0;
					ConnectionInfo conn;

					while (itor.hasNext()) {
						conn = itor.next();
						// Every record gets a non-null interface name when it is created, and this
						// equals call relies on that.
						if (conn.iface.equals(iface)) {
							log(" Found conn with iface " + conn.iface);
							if (connected == false) {
								// c counts the records already handled for this interface: with
								// two records for rmnet0, the first is marked LINKDOWN and the
								// second is removed through the iterator.
								if (c == 0) {
									log("update LState to LINKDOWN fot this iface : " + iface);
									conn.LState = LinkState.LINKDOWN;

									// A pending connection-check alarm is cancelled so that it
									// cannot report a failure for a link that is already down.
									if (conn.mConnCheckAlarmIntent != null) {
										/* this may occur when ConnectionComplete Check is canceled due to linkdown before connetion succeeds */
										stopConnectionCompleteCheckTimer(conn);
									}

									/* Update traffic info for reference DNS fail command */
									updateTrafficStatforAP(conn);

									++c;
								} else {
									log("there are more than 2 connInfos for " + iface
											+ " remove it WARNING");
									itor.remove();
								}
							} else {
								// A repeated link-up returns from the whole method, skipping the
								// record creation, the check alarm and the alarm test below.
								if (conn.LState == LinkState.LINKUP) {
									log("same notification occured ignore this one.");
									return;
								} else { /* LState is LINKDOWN so worth to handle */
									log("iface" + iface + " has conninfo update LState to LINKUP / FState = "
											+ conn.FState);
									CreateNew = false;
								}
								conn.LState = LinkState.LINKUP;
							}
						}
					}
				}
			} catch (ConcurrentModificationException e) {
				e.printStackTrace();
			}

			// Only a link-up with no reusable record creates one; a link-down for an unknown
			// interface changes nothing.
			if (CreateNew == true && connected == true) {
				ConnectionInfo info = new ConnectionInfo();
				info.iface = iface;
				info.APN = null;
				info.LState = LinkState.LINKUP;
				if (mConnectionInfos != null) {
					mConnectionInfos.add(info);
				}
			}

			if (connected == true) {
				// A reused record whose framework state is already CONNECTED needs no check alarm,
				// so fresh AP and modem snapshots are taken instead.
				ConnectionInfo conn = findConnInfowithIface(iface);
				if (conn == null) {
					log("conn is null");
				} else if (conn.FState == FrameworkState.DISCONNECTED) {
					startConnectionCompleteCheckAlarm(iface);
				} else {
					log("FState of conn for " + conn.iface + " is NOT DISCONNECTED. WARNING ");
					updateTrafficStatforAP(conn);
					if (supportCPtrafficstat == true) {
						updateTrafficStatforCP(conn);
					}
				}
			}

			// The stall alarm is stopped once no record is both LINKUP and CONNECTED.
			if (!isDataStallAlarmNeeded()) {
				log("There is no ConnectionInfo Connected stopstallAlarm.");
				stopDataStallAlarm();
			}
		}
	}

	/**
	 * Runs ten seconds after a link came up. If the link is still up but telephony has not
	 * reported the connection, the cause is logged as a symptom, and with the vendor value set in
	 * this class the AP counters choose among three causes. For a new record Prev is the zero
	 * snapshot, so the figures are interface totals. tx 5 and rx 0 give sentSinceLastRecv 5 and
	 * the first branch; tx 0 and rx 0 give the second branch. tx 5 and rx 3 reset
	 * sentSinceLastRecv to zero and give the third branch.
	 */
	private void onConnCompletedCheckAlarmExpired(String iface) {
		ConnectionInfo conn = findConnInfowithIface(iface);

		log("onConnCompletedCheckAlarmExpired for " + iface);

		if (conn == null) {
			log("there is no Conn for ConnCompleteCheck for this iface: " + iface + " WARNING");
		} else {
			// The alarm has fired, so the record no longer holds a pending intent, whatever the
			// outcome.
			conn.mConnCheckAlarmIntent = null;
			if (conn.LState == LinkState.LINKDOWN) {
				log("there is no need to do ConnCompleteCheck for this iface: " + iface + "WARNING");
			} else if (conn.FState == FrameworkState.DISCONNECTED) {
				log("iface " + iface + " didn't receive connected event from telephony framework");

				if (modemVendor.equals("QCT")) {
					updateTrafficStatforAP(conn);

					long txIncrease = conn.CurrStatAP.txCnt - conn.PrevStatAP.txCnt;
					log("onConnCompletedCheckAlarmExpired txincrease = " + txIncrease);
					if (conn.sentSinceLastRecv > 0) {
						log("IPC data path block is suspicious : ONLY_AP_TX_INCREASE_ON_DHCP");
						logF("STALL_SYPTOM " + conn.iface + " / " + conn.APN
								+ " :: CONN COMPLETE FAIL, ONLY_AP_TX_INCREASE_ON_DHCP",
								STALL_INFO_FILE);
					} else if (txIncrease == 0) {
						log("IPC data path block is suspicious : NO_AP_TX_INCREASE_ON_DHCP");
						logF("STALL_SYPTOM " + conn.iface + " / " + conn.APN
								+ " :: CONN COMPLETE FAIL, NO_AP_TX_INCREASE_ON_DHCP",
								STALL_INFO_FILE);
					} else {
						log("QCRIL problem is suspicions");
						logF("STALL_SYPTOM " + conn.iface + " / " + conn.APN
								+ " :: CONN COMPLETE FAIL, QCRIL error suspicious", STALL_INFO_FILE);
					}
				} else {
					log("Connection for " + iface + "does not complete");
					logF("STALL_SYPTOM " + conn.iface + " / " + conn.APN
							+ " :: CONN COMPLETE FAIL ", STALL_INFO_FILE);
				}
			} else {
				log("FState is CONNECTED but ConnCompletedCheckAlarmExpired WARNING");
			}
		}
	}

	/**
	 * Handles a CONNECTED broadcast for one APN type using the apn, apnType and iface extras; a
	 * broadcast without an iface is ignored.
	 */
	private void onDataStateConnected(Intent intent) {
		log("onDataStateConnected");

		String apn = intent.getStringExtra(PhoneConstants.DATA_APN_KEY);
		String apnType = intent.getStringExtra(PhoneConstants.DATA_APN_TYPE_KEY);
		String iface = intent.getStringExtra("iface");

		if (iface == null) {
			log("iface is null ignore this connected intent");
			return;
		}
		
		ConnectionInfo conn = findConnInfowithIface(iface);

		// Telephony can report a connection whose interface the kernel shows as down. That case is
		// logged as a symptom, and the record, if there is one, is marked LINKDOWN without the
		// type being added.
		if (isActive(iface) == false) {
			log("iface (" + iface + ") is not linked up data block");
			logF("STALL_SYPTOM " + iface + " / " + apn + " :: CONNECTED_BUT_IFACE_LINK_DOWN",
					STALL_INFO_FILE);
			if (conn != null)
				conn.LState = LinkState.LINKDOWN;
			return;
		}

		// The netd link-up may not have arrived yet, so a record is created here when needed.
		if (conn == null) {
			log("can't find conninfo with this active iface (" + iface
					+ ") create NewConnInfo WARNING");
			conn = new ConnectionInfo();
			conn.iface = iface;
			conn.LState = LinkState.LINKUP;
			mConnectionInfos.add(conn);
		}

		// Only the first connected type on an interface sets the APN, cancels the check alarm and
		// takes the first traffic baselines; later types are just added to the list.
		if (conn != null && conn.FState == FrameworkState.DISCONNECTED) {
			log("This conn(" + iface + ") receives first connected notification");
			conn.APN = apn;

			/* stop ConnCheckAlarm */
			stopConnectionCompleteCheckTimer(conn);

			updateTrafficStatforAP(conn);

			if (supportCPtrafficstat == true) {
				updateTrafficStatforCP(conn);
			}

			// This runs before FState is set, so the test sees only the other records: the alarm
			// is started for the first monitored connection and otherwise left running.
			if (!isDataStallAlarmNeeded()) {
				// start DataBlockObserver
				startDataStallAlarm(DATA_STALL_NOT_SUSPECTED);
			}

			conn.FState = FrameworkState.CONNECTED;
		}

		// The type list holds each APN type once.
		if (conn != null && !conn.types.contains(apnType)) {
			conn.types.add(apnType);
		}
	}

	/**
	 * Removes the APN type from every record that has it. A record drops to DISCONNECTED, with its
	 * APN cleared, only once its last type is gone: with rmnet0 carrying [default, mms], an mms
	 * disconnect leaves [default] and the record stays CONNECTED. Records are kept, and the alarm
	 * stops once nothing is monitored.
	 */
	private void onDataStateDisconnected(Intent intent) {
		String apn = intent.getStringExtra(PhoneConstants.DATA_APN_KEY);
		String apnType = intent.getStringExtra(PhoneConstants.DATA_APN_TYPE_KEY);

		log("onDataStateDisconnected for " + apnType + "(" + apn + ")");

		Iterator<ConnectionInfo> itor = mConnectionInfos.iterator();
		while (itor.hasNext()) {
			ConnectionInfo conn = itor.next();
			if (conn.types != null && conn.types.contains(apnType)) {
				log("conn for " + conn.iface + " has apn type " + apnType + " ::remove it");
				conn.types.remove(apnType);
				if (conn.types.size() == 0) {
					log(" This conn has no apntype which is connected update FState to DISCONNECTED");
					conn.FState = FrameworkState.DISCONNECTED;
					conn.APN = null;
				}
			}
		}

		if (!isDataStallAlarmNeeded()) {
			stopDataStallAlarm();
		}
	}

	/**
	 * Uses the route toward the DNS server to decide whether a lookup failure points at a stalled
	 * mobile connection. With Wi-Fi connected it only logs. With a route on an rmnet interface, it
	 * compares AP traffic on the default connection against the snapshot from the last checked
	 * failure. With no route at all, it counts failures while no default connection exists, or
	 * logs NO_ROUTE_INFO when one does. A route on any other interface is ignored.
	 */
	private void onDnsFailObserved(DnsFailInfo dnsFailInfo) {

		// The failure is written to the DNS history file before any filtering.
		dumpDnsFail(dnsFailInfo);

		String iface = findIfaceforNonPidDns();

		if (PRIVACY_ENABLE) {
			log("onDnsFailObserved on iface ::" +
					iface + " hostname:: " + dnsFailInfo.hostName);
		}

		if (mIsWifiConnected) {
			if (iface == null) {
				log("onDnsFailObserved Wi-Fi enabled but no route info for DNS");
			} else if (iface.equals(WIFI_INTERFACE)) {
				log("onDnsFailObserved DNS fail on Wi-Fi connection");
			} else {
				log("onDnsFailObserved Wi-Fi enabled but wlan0 does not have route info for DNS");
			}
			return;
		} else if (iface != null && !"".equals(iface)) {
			// A non-empty interface that is not rmnet fails this test, and nothing is done.
			if (iface.indexOf("rmnet") != -1) {

				log("onDnsFailObserved iface " + iface + " has route for default DNS");
				// if we are on RMnet, reset the # of DNS fails in disconnected state
				mNumOfDnsFailNoConn = 0;

				/* the traffic check below depends on the running stall alarm */
				if (mDataStallAlarmIntent == null) {
					log("onDnsFailObserved stall alarm is not working ignore DNS fail report");
					logF("     stall alarm is not working ignore DNS fail report", DNSFAIL_DUMP);
					return;
				}

				// As in onDataStateConnected, a missing record is created here; the new record has
				// no APN types, so it takes the non-default branch below.
				ConnectionInfo conn = findConnInfowithIface(iface);
				if (conn == null) {
					log("can't find conninfo with this active iface (" + iface
							+ ") create NewConnInfo WARNING");
					conn = new ConnectionInfo();
					conn.iface = iface;
					conn.LState = LinkState.LINKUP;
					mConnectionInfos.add(conn);
				}

				// Only a connection carrying the default APN type is checked; a missing default
				// route is logged as a symptom, but the traffic test still runs.
				if (conn != null && conn.types != null && conn.types.contains("default")) {
					if (hasDefaultRouteInfo(conn.iface) == false) {
						log("Default connection doesn't have Default Route");
						logF("STALL_SYPTOM " + conn.iface + " / " + conn.APN + " :: NO_ROUTE_INFO", STALL_INFO_FILE);
						logF("     connection(" + conn.APN
								+ ") for Default DNS doesn't have Default Route", DNSFAIL_DUMP);
					}

					// A null snapshot ends the check without touching the shared baseline.
					TrafficStat CurrStat = getAPTrafficStat(iface);
					if (CurrStat == null) {
						log("onDnsFailObserved()... Failure to get getAPTrafficStat()");
						return;
					}
					// One baseline serves all interfaces; the first time, it borrows this
					// connection's last stall-check snapshot.
					if (lastStatForDnsFail == null) {
						lastStatForDnsFail = conn.CurrStatAP;
					}
					// Snapshots closer together than the minimum are not compared, and the
					// baseline is kept. From systime 100000, a failure at 107500 gives 7 seconds
					// and is compared, while one at 106900 gives 6 and is skipped.
					if (((CurrStat.systime - lastStatForDnsFail.systime) / 1000L) > MIN_TIME_DNS_STATCHECK) {
						long increasedTxcnt = CurrStat.txCnt - lastStatForDnsFail.txCnt;
						long increasedRxcnt = CurrStat.rxCnt - lastStatForDnsFail.rxCnt;

						log("increasedTxcnt : " + increasedTxcnt + "   increasedRxcnt : "
								+ increasedRxcnt);
						// No tx growth since the last checked failure is logged as
						// NO_TX_INCREASE_ON_DNSFAIL.
						if (increasedTxcnt < 1) { // check no packet increase
							log("onDnsFailObserved no Tx increase & route info exist");
							logF("STALL_SYPTOM " + conn.iface + " / " + conn.APN + " :: NO_TX_INCREASE_ON_DNSFAIL", STALL_INFO_FILE);

							logF("     NO_TX_INCREASE from LAST DNS FAIL", DNSFAIL_DUMP);
							dumpIptableInfo();
						} else if ((increasedTxcnt > 0) && (increasedRxcnt < 1)) { // only send pkt
							log("onDnsFailObserved only Tx increase & route info exist");
							logF("     ONLY TX_INCREASE from LAST DNS FAIL", DNSFAIL_DUMP);

							/* DNS fail report is accurate but traffic stat which stalarm updates is not
							 * So I update stall intent immediately after DNS fail report is arrived
							 */
							if (((CurrStat.systime - conn.CurrStatAP.systime) / 1000L) > 60L) {
								// Stopping the alarm bumps the tag, and the direct call passes the
								// new tag, so the check passes the tag test and re-arms at its
								// end. For example, at systime 200000 with the stall-check
								// snapshot taken at 130000, 70 seconds exceeds 60 and the check
								// runs at once.
								if (mDataStallAlarmIntent != null) {
									stopDataStallAlarm();
									onDataStallAlarmExpired(mDataStallAlarmTag);
								}
							}
						} else if ((increasedTxcnt > 0) && (increasedRxcnt > 0)) { // send/recv pkt
							log("onDnsFailObserved both Tx Rx increase ignore DNS fail report");
							logF("     TX_RX_INCREASE from LAST DNS FAIL ", DNSFAIL_DUMP);
						}
						// Update new status
						lastStatForDnsFail = CurrStat;
					}
				} else { // Non-default connection has Main DNS route info
					log("onDnsFailObserved Non Default connection has main DNS route info Don't care this case");
				}
			}
		} else {
			// No route for the DNS server
			ConnectionInfo conn = findDefaultConnInfo();
			// With no default connection, failures are counted from the first one, whose time is
			// kept for the elapsed-seconds log.
			if (conn == null) { // There is not any default conn
				if (mNumOfDnsFailNoConn == 0) {
					mTime1stDnsfailNoConn = SystemClock.elapsedRealtime();
					log("onDnsFailObserved First DNS fail No Conn::" +
							mTime1stDnsfailNoConn);
				} else {
					log("onDnsFailObserved DNS fail time during no Conn::"
							+ (SystemClock.elapsedRealtime() - mTime1stDnsfailNoConn) / 1000 + "sec");
				}
				mNumOfDnsFailNoConn++;
			} else {
				// A default connection exists, but no route reaches the DNS server.
				logF("STALL_SYPTOM " + conn.iface + " / " + conn.APN + " :: NO_ROUTE_INFO", STALL_INFO_FILE);
			}

		}
	}

	/**
	 * Each record that is LINKUP and CONNECTED is marked LINKDOWN if the kernel shows its
	 * interface as down; otherwise its AP and modem snapshots are refreshed and it is classified.
	 * A connection is judged only when its last two AP snapshots are more than 50 seconds apart
	 * and more than 10 packets went out since rx last grew. For example, tx rising by 4, 5 and 3
	 * over three checks with flat rx gives 12. The highest symptom over all connections then
	 * chooses the action.
	 */
	private void doStallCheckwithPktCnt() {

		int stallSymton = DataStallSympton.NO_SYMPTON;
		synchronized (this) {
			for (ConnectionInfo conn : mConnectionInfos) {
				if (conn.LState == LinkState.LINKUP && conn.FState == FrameworkState.CONNECTED) {
					log(" StallCheck iface = " + conn.iface + " APN = " + conn.APN);
					// A record that the kernel shows as down drops out of the stall check until a
					// new link-up.
					if (isActive(conn.iface) == false) {
						log(" conn with " + conn.iface
								+ " is not Active change LState to DOWN WARNING!!");
						conn.LState = LinkState.LINKDOWN;
						conn.recoverySign = RecoverySignType.OVERALL_RECOVERY_ALLOWED;
						continue;
					}

					conn.recoverySign = RecoverySignType.OVERALL_RECOVERY_ALLOWED;

					long txIncreaseAP;
					long txIncreaseModem;

					updateTrafficStatforAP(conn);
					if (supportCPtrafficstat) {
						updateTrafficStatforCP(conn);
					}

					// check packet sent is accumulated for a significant time
					long timeDiff = (conn.CurrStatAP.systime - conn.PrevStatAP.systime) / 1000;

					txIncreaseAP = conn.CurrStatAP.txCnt - conn.PrevStatAP.txCnt;
					txIncreaseModem = conn.CurrStatModem.txCnt - conn.PrevStatModem.txCnt;

					// With the one-minute alarm, consecutive snapshots are about 60 seconds apart
					// and qualify; snapshots taken closer together by the link-up or DNS paths
					// skip judgement this round.
					if (timeDiff > 50) {
						/* Packet is sent for meaningful time */
						log("[" + conn.iface + "] txincreaseAP : " + txIncreaseAP
								+ "    txincreaseCP : " + txIncreaseModem);

						if (conn.sentSinceLastRecv != 0 && conn.sentSinceLastRecv > 10) {
							// A negative modem tx increase goes to the no-modem branch and
							// ONLY_TX_INCREASE: a timed-out request returns zeros, so after a
							// reading of 1000 the increase is -1000.
							if (supportCPtrafficstat == true && txIncreaseModem >= 0) { // Normal case
								// Both sides sending with no rx counts only for the default type;
								// NETWORK_RADIO_PROBLEM is the top value, so it is assigned
								// directly.
								if (txIncreaseAP > 0 && txIncreaseModem > 0) { // Scheme 1.
									log("TX_INCREASE_BOTH_AP_CP but no Rx. It can be a problem of network or radio. QXDM log required.");
									if (conn.types.contains("default")) {
										logF("STALL_SYPTOM " + conn.iface + " / " + conn.APN
												+ " :: TX_INCREASE_BOTH_AP_CP but no Rx QXDM log required",
												STALL_INFO_FILE);
										stallSymton = DataStallSympton.NETWORK_RADIO_PROBLEM;
										conn.recoverySign = RecoverySignType.RECOVERY_NEEDED;
									}
								} else if (txIncreaseAP > 0 && txIncreaseModem == 0) { // Scheme 2
									// The less-than test only ever raises the running symptom, so
									// a later connection cannot hide a worse one found earlier.
									if (stallSymton < DataStallSympton.ONLY_AP_TX_INCREASE) {
										stallSymton = DataStallSympton.ONLY_AP_TX_INCREASE;
									}
									conn.recoverySign = RecoverySignType.RECOVERY_NEEDED;
									logF("STALL_SYPTOM " + conn.iface + " / " + conn.APN
											+ " :: ONLY_AP_TX_INCREASE", STALL_INFO_FILE);
								} else if (txIncreaseModem == 0) { // Scheme 3
									// AP tx did not grow here either; connections carrying the ims
									// type are exempt.
									if (!conn.types.contains("ims")) {
										if (stallSymton < DataStallSympton.NO_AP_TX_INCREASE) {
											stallSymton = DataStallSympton.NO_AP_TX_INCREASE;
										}
										conn.recoverySign = RecoverySignType.RECOVERY_NEEDED;
										logF("STALL_SYPTOM " + conn.iface + " / " + conn.APN
												+ " :: NO_AP_TX_INCREASE", STALL_INFO_FILE);
									}
								} else { // Just in case
									// Do not recovery here as it depends on QCT application.
									log(" only CP Tx Cnt increase. QCT APP may work do not recovery"
											+ conn.iface + " / " + conn.APN);
								}
							} else { // For Modems which do not support TrafficStat for CP
								// Without usable modem counters, this pattern is recorded as
								// ONLY_TX_INCREASE, which is high enough to start recovery;
								// recoverySign is not raised here, so PING_CHECK and CLEANUP_CONN
								// skip this connection.
								if (stallSymton < DataStallSympton.ONLY_TX_INCREASE) {
									stallSymton = DataStallSympton.ONLY_TX_INCREASE;
								}
								logF("STALL_SYPTOM " + conn.iface + " / " + conn.APN
										+ " :: ONLY_TX_INCREASE", STALL_INFO_FILE);
							}
						}
					}
				} else {
					log(" ConnInfo for " + conn.iface + "  Lstate : " + conn.LState
							+ "  FState :" + conn.FState);
					conn.recoverySign = RecoverySignType.OVERALL_RECOVERY_ALLOWED;
				}
			}

			log("doStallCheckwithPktCnt stallsympton = " + stallSymton);
			// A clean round stores PING_CHECK, which resets the ladder.
			if (stallSymton == DataStallSympton.NO_SYMPTON) {
				putRecoveryAction(RecoveryRoutine.PING_CHECK);
			} else if (mPhone != null && mPhone.getServiceState() != null &&
					mPhone.getServiceState().getOperatorNumeric() != null &&
					isIndiaAirtelOperator(mPhone.getServiceState().getOperatorNumeric()) && (stallSymton == DataStallSympton.NETWORK_RADIO_PROBLEM)) {
				/* Provide PDP Cleanup as recovery option when network/radio path is the problem
				 * on Airtel India operators
				 */
				log("MISSION Hey, Dude! please recover me when network/radio path is the problem");
				// For operators in isIndiaAirtelOperator's list, this path runs CLEANUP_CONN
				// directly and leaves the stored rung as it is.
				doRecovery(RecoveryRoutine.CLEANUP_CONN);
			} else if (stallSymton >= DataStallSympton.NO_AP_TX_INCREASE) {
				// Every other symptom of NO_AP_TX_INCREASE or above, NETWORK_RADIO_PROBLEM
				// included, climbs the stored ladder.
				log("recovery needed");
				doRecovery();
			}
		}
	}

	/**
	 * Reads the stored rung; an unset setting yields CLEANUP_CONN, and a null phone yields
	 * PING_CHECK.
	 */
	private int getRecoveryAction() {
		int action = RecoveryRoutine.PING_CHECK;
		if (mPhone != null) {
			action = Settings.System.getInt(mPhone.getContext().getContentResolver(),
					"radio.data.stall.recovery.action", RecoveryRoutine.CLEANUP_CONN);
		}
		log("getRecoveryAction: " + action);
		return action;
	}

	/**
	 * Stores the rung in system settings, so the ladder position persists between checks.
	 */
	public void putRecoveryAction(int action) {
		Settings.System
				.putInt(mPhone.getContext().getContentResolver(),
						"radio.data.stall.recovery.action",
						action);
		log("putRecoveryAction: " + action);
	}

	/**
	 * For example, stored 0 runs PING_CHECK and stores 1, while stored 5 runs MODEM_RESTART and
	 * stays at 5.
	 */
	private void doRecovery() {
		int nextAction = getRecoveryAction();
		if (nextAction < RecoveryRoutine.MODEM_RESTART) {
			putRecoveryAction(nextAction + 1);
		}
		doRecovery(nextAction);
	}

	/**
	 * Runs one rung. PING_CHECK starts a ping thread for each default connection marked
	 * RECOVERY_NEEDED, and CLEANUP_CONN asks DcTracker to tear down each marked connection by APN.
	 * RADIO_OFFON restarts the radio unless a call is active, and the last three rungs only write
	 * a log line. Any value outside 0 to 5, such as one written to the setting by other code,
	 * throws.
	 */
	private void doRecovery(int action) {
		log("doRecovery action = " + action);

		switch (action) {
		case RecoveryRoutine.PING_CHECK:
			logF("RECOVERY_ACTION:: PING_CHECK", STALL_INFO_FILE);
			for (ConnectionInfo conn : mConnectionInfos) {
				if (conn.LState == LinkState.LINKUP && conn.FState == FrameworkState.CONNECTED
						&& conn.recoverySign == RecoverySignType.RECOVERY_NEEDED && conn.types != null
						&& conn.types.contains("default") && conn.iface != null) {
					log(" RECOVERY_ACTION:: PING_CHECK with APN : " + conn.APN);
					new ThreadPingToDnsServer(conn.iface).start();
				}
			}
			break;

		case RecoveryRoutine.CLEANUP_CONN:
			logF("RECOVERY_ACTION:: CLEANUP_CONN", STALL_INFO_FILE);
			for (ConnectionInfo conn : mConnectionInfos) {
				if (conn.LState == LinkState.LINKUP && conn.FState == FrameworkState.CONNECTED
						&& conn.recoverySign == RecoverySignType.RECOVERY_NEEDED) {
					log(" RECOVERY_ACTION:: CLEANUP_CONN with APN : " + conn.APN);
					mPhone.mDcTracker.cleanUpConnection(mLGDataRecovery, conn.APN, true);
				}
			}
			break;

		case RecoveryRoutine.RADIO_OFFON:
			if (!mVoicecall && !mIMScall) {
				logF("RECOVERY_ACTION:: RADIO_OFFON", STALL_INFO_FILE);
				mPhone.mDcTracker.restartRadio(mLGDataRecovery);
			} else {
				// Storing the same rung again overwrites the increment made by doRecovery(), so
				// the next stall retries RADIO_OFFON.
				log("voice or mIMS call exist, Do not RADIO OFF " + "mVoicecall:" +
						mVoicecall + " /mIMScall:" + mIMScall);
				// No Radio off now, please try it at next stall alarm
				putRecoveryAction(action);
			}
			break;

		case RecoveryRoutine.DCT_RESTART:
			logF("RECOVERY_ACTION:: DCT_RESTART", STALL_INFO_FILE);
			break;

		case RecoveryRoutine.RILD_RESTART:
			logF("RECOVERY_ACTION:: RILD_RESTART", STALL_INFO_FILE);
			break;

		case RecoveryRoutine.MODEM_RESTART:
			logF("RECOVERY_ACTION:: MODEM_RESTART", STALL_INFO_FILE);
			break;

		default:
			throw new RuntimeException("doRecovery: Invalid recoveryAction="
					+ action);
		}
	}

	/**
	 * Runs the command with Runtime.exec, which splits it on whitespace and uses no shell, and
	 * returns the lines of its standard output; standard error is not read. It blocks until the
	 * command closes its output. On any error the lines read so far are returned, and the process
	 * is destroyed in every case.
	 */
	private ArrayList<String> getShellCmdResult(String cmd) {
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		ArrayList<String> strList = new ArrayList<String>();
		BufferedReader bufferedreader = null;
		Process process = null;
		Runtime runtime = Runtime.getRuntime();
		try {
			process = runtime.exec(cmd);
			inputStream = process.getInputStream();
			inputStreamReader = new InputStreamReader(inputStream);
			bufferedreader = new BufferedReader(inputStreamReader);

			String line = "";
			while ((line = bufferedreader.readLine()) != null) {
				strList.add(line);
			}
		} catch (Exception e) {
			log("Error getting i/o stream. " + e);
		} finally {
			try {
				if (bufferedreader != null) {
					bufferedreader.close();
				}
			} catch (Exception e3) {
			}
			try {
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
			} catch (Exception e2) {
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e1) {
			}
			if (process != null) {
				process.destroy();
			}
		}
		return strList;
	}

	private boolean hasDefaultRouteInfo(String interfaces) {
		boolean hasDefaultRouteInfo = false;

		if (mNMService == null) {
			IBinder b = ServiceManager.getService(Context.NETWORKMANAGEMENT_SERVICE);
			mNMService = INetworkManagementService.Stub.asInterface(b);
		}
		if (mNMService != null) {
			try {
				RouteInfo[] routes = mNMService.getRoutes(interfaces);
				for (RouteInfo route : routes) {
					InetAddress dstAddr = route.getDestination().getAddress();
					log("hasDefaultRouteInfo iface: " +
							interfaces + " ,dstAddr: " + dstAddr);
					if (dstAddr.equals(android.net.InetAddresses.parseNumericAddress("0.0.0.0")) ||
							dstAddr.equals(android.net.InetAddresses.parseNumericAddress("::"))) {
						return true;
					}
				}
			} catch (Exception e) {
				log("fail to get routeInfo.");
			}
		}

		log("hasDefaultRouteInfo iface: " +
				interfaces + " , return false ");
		return hasDefaultRouteInfo;
	}

	/**
	 * Asks the kernel through NetworkInterface whether the interface exists and is up; a null
	 * name, an unknown interface or a SocketException all give false.
	 */
	private boolean isActive(String interfaceName) {
		boolean ret = false;

		if (interfaceName == null) {
			log("iface is null");
			return ret;
		}

		try {
			NetworkInterface netif = NetworkInterface.getByName(interfaceName);

			if (netif != null) {
				if (netif.isUp() == true) {
					log("iface (" + interfaceName + ") is Active");
					ret = true;
				}
			}
		} catch (SocketException e) {
			log("Could not obtain network interface " + interfaceName);
		}

		if (ret == false) {
			log("iface (" + interfaceName + ") is not Active");
		}

		return ret;
	}

	/* Return the first conn which has the default APN type, or null */
	public ConnectionInfo findDefaultConnInfo() {
		// Link and framework state are not checked, and list order decides between several
		// matches.
		ConnectionInfo dConn = null;
		log("findDefaultConnInfo");

		if (mConnectionInfos == null || mConnectionInfos.size() <= 0) {
			log("mConnectionInfos has no conn List");
			return null;
		} else {
			Iterator<ConnectionInfo> itor = mConnectionInfos.iterator();
			while (itor.hasNext()) {
				ConnectionInfo conn = itor.next();
				if (conn.types != null && conn.types.contains("default")) {
					dConn = conn;
					log(" find default conn  iface :: " + dConn.iface + " APN:: " + dConn.APN);
					return dConn;
				}
			}
		}

		log("find nothing");
		return null;
	}

	/**
	 * Returns the first record whose interface equals the name, or null; a null name matches
	 * nothing.
	 */
	public ConnectionInfo findConnInfowithIface(String iface) {
		ConnectionInfo conn = null;
		log("findConnInfowithIface " + iface);

		if (mConnectionInfos == null || mConnectionInfos.size() <= 0) {
			log("mConnectionInfos has no conn List");
			return null;
		} else {
			Iterator<ConnectionInfo> itor = mConnectionInfos.iterator();
			while (itor.hasNext()) {
				conn = itor.next();
				if (conn.iface.equals(iface)) {
					log(" find conn iface = " + conn.iface);
					return conn;
				}
			}
		}

		log("find nothing");
		log("mConnectionInfos has no conn List");
		return null;
	}

	/**
	 * True exactly when some record is both LINKUP and CONNECTED; this gates every start of the
	 * stall alarm.
	 */
	private boolean isDataStallAlarmNeeded() {

		if (mConnectionInfos == null || mConnectionInfos.size() <= 0) {
			return false;
		}

		for (ConnectionInfo info : mConnectionInfos) {
			if (info.LState == LinkState.LINKUP && info.FState == FrameworkState.CONNECTED) {
				log("There is at least one connInfo connected.");
				return true;
			}
		}

		return false;
	}

	/**
	 * Restarting switches the delay from one minute to six minutes at once.
	 */
	private void onScreenOFF() {
		log("onScreenOFF");

		reStartDataStallAlarm();
	}

	/**
	 * Restarting switches the delay from six minutes to one minute at once.
	 */
	private void onScreenON() {
		log("onScreenON");

		reStartDataStallAlarm();
	}

	/**
	 * Nothing is scheduled while Wi-Fi is connected, and mDataStallAlarmIntent then keeps its old
	 * value. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for all stall
	 * alarms, so each new set replaces any pending alarm and its tag extra. ELAPSED_REALTIME does
	 * not wake the device, so an alarm that falls due during sleep is delivered at the next
	 * wake-up. With the screen off and no stall suspected, the delay is 360000 ms.
	 */
	public void startDataStallAlarm(boolean suspectedFlag) {
		int delayInMs;

		if (mIsWifiConnected) {
			log("startDataStallAlarm is ignored due to WiFi connected.");
			return;
		}

		if (suspectedFlag || isScreenOn) {
			delayInMs = AGGRESSIVE_DELAY_IN_MS;
		} else {
			delayInMs = NON_AGGRESSIVE_DELAY_IN_MS;
		}

		mDataStallAlarmTag += 1;
		log("startDataStallAlarm: tag=" + mDataStallAlarmTag +
				" delay=" + (delayInMs / 1000) + "s" + " suspectedFlag: " +
				suspectedFlag);
		AlarmManager am =
				(AlarmManager) mPhone.getContext().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(INTENT_LGDATA_STALL_ALARM);
		intent.putExtra(DATA_STALL_ALARM_TAG_EXTRA, mDataStallAlarmTag);
		mDataStallAlarmIntent =
				PendingIntent.getBroadcast(mPhone.getContext(), 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayInMs,
				mDataStallAlarmIntent);
	}

	public void stopDataStallAlarm() {
		// The tag moves on even when nothing is pending, which invalidates any alarm broadcast
		// already in flight.
		mDataStallAlarmTag += 1;
		log("stopDataStallAlarm: current tag=" + mDataStallAlarmTag +
				" mDataStallAlarmIntent=" + mDataStallAlarmIntent);
		AlarmManager am =
				(AlarmManager) mPhone.getContext().getSystemService(Context.ALARM_SERVICE);
		if (mDataStallAlarmIntent != null) {
			am.cancel(mDataStallAlarmIntent);
			mDataStallAlarmIntent = null;
		}
	}

	/**
	 * The interface's hashCode is the request code, so each interface gets its own PendingIntent,
	 * since extras alone do not make two PendingIntents distinct. This alarm wakes the device.
	 * Without a record for the interface, nothing is scheduled.
	 */
	public void startConnectionCompleteCheckAlarm(String iface) {
		log("startConnectionCompleteCheckAlarm: iface=" + iface +
				" delay= " + (CONNECTION_COMPLETE_CHECK_TIMER / 1000) + "seconds");

		AlarmManager am =
				(AlarmManager) mPhone.getContext().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(INTENT_LGDATA_CONN_COMPLETE_CHECK_ALARM);
		intent.putExtra(CONN_COMPLETE_CHECK_ALARM_TAG_EXTRA, iface);

		ConnectionInfo conn = findConnInfowithIface(iface);

		if (conn != null) {
			conn.mConnCheckAlarmIntent =
					PendingIntent.getBroadcast(mPhone.getContext(), iface.hashCode(), intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() +
					CONNECTION_COMPLETE_CHECK_TIMER, conn.mConnCheckAlarmIntent);
		}
	}

	/**
	 * Cancels the pending alarm if there is one; conn must not be null.
	 */
	public void stopConnectionCompleteCheckTimer(ConnectionInfo conn) {
		log("stopConnectionCompleteCheckTimer: iface" + conn.iface + " APN: " + conn.APN + " mConnCheckAlarmIntent=" +
				conn.mConnCheckAlarmIntent);

		AlarmManager am =
				(AlarmManager) mPhone.getContext().getSystemService(Context.ALARM_SERVICE);
		if (conn.mConnCheckAlarmIntent != null) {
			am.cancel(conn.mConnCheckAlarmIntent);
			conn.mConnCheckAlarmIntent = null;
		}
	}

	/**
	 * Runs on its own thread so that shell commands and file reads stay off the handler. It writes
	 * the route table, the netcfg output, the quota file of the default connection and the device
	 * counters to the net-info dump.
	 */
	public class ThreadNetinfo extends Thread {
		@Override
		public void run() {
			logF("********** DUMP NETWORK INFO **********", NETINFO_DUMP);

			logF("<----- proc/net/route(ipv6_route), converted address ----->", NETINFO_DUMP);
			loggingRouteInfos();

			logF("<----- netcfg ----->", NETINFO_DUMP);
			for (String line : getShellCmdResult("netcfg")) {
				logF(line, NETINFO_DUMP, false);
			}

			ConnectionInfo defConn = findDefaultConnInfo();
			if (defConn != null) {
				logF("<----- proc/net/xt_quota/" + defConn.iface + " ----->", NETINFO_DUMP);
				for (String line : getFileSystemInfo("proc/net/xt_quota/" + defConn.iface)) {
					logF(line, NETINFO_DUMP, false);
				}
			}

			logF("<----- proc/net/dev ----->", NETINFO_DUMP);
			for (String line : getFileSystemInfo("proc/net/dev")) {
				logF(line, NETINFO_DUMP, false);
			}

			logF("\n", NETINFO_DUMP, false);
		}
	}

	/**
	 * Writes a header for each iptables table and asks the network management service to run the
	 * matching listing; this thread does not capture the listing output.
	 */
	public class ThreadIPtable extends Thread {
		@Override
		public void run() {
			log("alex. thread 2");
			if (mNMService == null) {
				IBinder b = ServiceManager.getService(Context.NETWORKMANAGEMENT_SERVICE);
				mNMService = INetworkManagementService.Stub.asInterface(b);
			}
			try {
				if (mNMService != null) {
					logF("********** DUMP IPTABLE INFO **********", IPTABLES_DUMP);
					logF("<----- iptables -L ----->", IPTABLES_DUMP);
					mNMService.runShellCommand("iptables -L -n");

					logF("<----- iptables -t nat -L ----->", IPTABLES_DUMP);
					mNMService.runShellCommand("iptables -t nat -L -n");

					logF("<----- iptables -t mangle -L ----->", IPTABLES_DUMP);
					mNMService.runShellCommand("iptables -t mangle -L -n");

					logF("<----- iptables -t raw -L ----->", IPTABLES_DUMP);
					mNMService.runShellCommand("iptables -t raw -L -n");
				}
			} catch (Exception e) {
				log("failed for logging iptables");
			}
		}
	}

	/**
	 * Sends one ping to each of two fixed addresses, bound to the interface with -I, and logs the
	 * output lines; it stops at once if the interface is null or down.
	 */
	public class ThreadPingToDnsServer extends Thread {
		private static final String DNS_DEFAULT_SERVER1 = "8.8.8.8";
		private static final String DNS_DEFAULT_SERVER2 = "8.8.4.4";
		private String mIface = null;

		public ThreadPingToDnsServer(String iface) {
			mIface = iface;
		}

		@Override
		public void run() {
			log("ThreadPingToDnsServer for iface : " + mIface);
			if (mIface == null || isActive(mIface) == false) {
				return;
			}
			String pingCmdHeader = new String("ping -c 1 " + "-I " + mIface + " ");
			try {
				for (String str : getShellCmdResult(pingCmdHeader + DNS_DEFAULT_SERVER1)) {
					log(str);
				}
				for (String str : getShellCmdResult(pingCmdHeader + DNS_DEFAULT_SERVER2)) {
					log(str);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs on the helper thread with the modem's reply. A null reply sets both counts to -1 and
	 * keeps the old timestamp; a two-element int array gives tx, rx and a fresh timestamp; any
	 * other length leaves mCP unchanged. In every case the flag is set and the waiting caller is
	 * woken, under the same lock that getCPTrafficStat waits on.
	 */
	protected void onGetModemPacketCountDone(int event, AsyncResult ar) {
		log("onGetModemPacketCountDone entry");
		if (ar == null) {
			log("onGetModemPacketCountDone AsyncResult is null");
			mCP.txCnt = -1;
			mCP.rxCnt = -1;
		} else if (ar.result == null) {
			log("onGetModemPacketCountDone AsyncResult.result is null");
			mCP.txCnt = -1;
			mCP.rxCnt = -1;
		} else {
			int[] result = (int[]) ar.result;
			for (int i = 0; i < result.length; i++)
				log("getModemPacketCountDone: result[" + i + "]: " + result[i]);
			if (result.length == 2) {
				mCP.txCnt = result[0];
				mCP.rxCnt = result[1];
				mCP.systime = SystemClock.elapsedRealtime();
			} else {
				log("getModemPacketCountDone return valuse is abnormal");
			}

		}
		log("onGetModemPacketCountDone complete. Now notify.");
		synchronized (this) {
			mCpResponseFlag = true;
			/* Set this true before notifying the waiting thread */
			this.notify();
		}
	}

	/**
	 * Reads text lines until end of file or the first empty line; a missing file or a read error
	 * yields the lines read so far, possibly none.
	 */
	public ArrayList<String> getFileSystemInfo(String url) {
		FileInputStream localFis = null;
		DataInputStream inStream = null;
		BufferedReader bufReader = null;
		ArrayList<String> strList = new ArrayList<String>();

		try {
			localFis = new FileInputStream(url);
			inStream = new DataInputStream(localFis);
			bufReader = new BufferedReader(new InputStreamReader(inStream));
			String line = "";
			while (true) {
				line = bufReader.readLine();
				if (line == null) {
					break;
				}
				if (line.length() == 0) {
					break;
				}
				strList.add(line);
			}
		} catch (IOException e) {
			log("Error getting i/o stream. " + e);
		} finally {
			try {
				if (localFis != null) {
					localFis.close();
				}
			} catch (IOException e1) {
			}
		}

		return strList;
	}

	/**
	 * Returns null when the stats service cannot be obtained or a call fails. Otherwise it returns
	 * the interface's packet counts from TrafficStats, zeros for a null name, stamped with
	 * elapsedRealtime.
	 */
	public TrafficStat getAPTrafficStat(String iface) {
		TrafficStat stat = new TrafficStat();
		try {
			if (sStatsService == null) {
				IBinder b = ServiceManager.getService(Context.NETWORK_STATS_SERVICE);
				sStatsService = INetworkStatsService.Stub.asInterface(b);
			}
			if (sStatsService == null) {
				log("Stats Service is null");
				return null;
			} else {
				if (iface != null) {
					stat.txCnt += TrafficStats.getTxPackets(iface);
					stat.rxCnt += TrafficStats.getRxPackets(iface);
				}
			}
		} catch (Exception e) {
			log("fail to get Stats Service");
			return null;
		}

		stat.systime = SystemClock.elapsedRealtime();

		return stat;
	}

	/**
	 * Matches the operator numeric exactly against a fixed list of seventeen codes; the list is
	 * rebuilt on each call.
	 */
	public boolean isIndiaAirtelOperator(String operators) {
		boolean isAirtelIndiaOperator = false;

		ArrayList<String> IndiaAirtelOperator = new ArrayList<String>();
		IndiaAirtelOperator.add("40402");
		IndiaAirtelOperator.add("40403");
		IndiaAirtelOperator.add("40410");
		IndiaAirtelOperator.add("40416");
		IndiaAirtelOperator.add("40431");
		IndiaAirtelOperator.add("40440");
		IndiaAirtelOperator.add("40445");
		IndiaAirtelOperator.add("40449");
		IndiaAirtelOperator.add("40470");
		IndiaAirtelOperator.add("40490");
		IndiaAirtelOperator.add("40492");
		IndiaAirtelOperator.add("40493");
		IndiaAirtelOperator.add("40494");
		IndiaAirtelOperator.add("40495");
		IndiaAirtelOperator.add("40496");
		IndiaAirtelOperator.add("40497");
		IndiaAirtelOperator.add("40498");

		if (IndiaAirtelOperator.contains(operators)) {
			log("It is an airtel india operator");
			isAirtelIndiaOperator = true;
		}
		return isAirtelIndiaOperator;
	}

	/**
	 * Blocks the caller for up to 1000 ms. It clears the flag, sends the request with a reply
	 * message for the helper handler and waits on this object, which releases the lock so
	 * onGetModemPacketCountDone can notify. On timeout, or while the helper handler does not exist
	 * yet, it returns a fresh zero snapshot. On success it returns the shared mCP itself, which
	 * the next reply overwrites.
	 */
	public TrafficStat getCPTrafficStat(String APN) {
		TrafficStat cp = null;

		int timeout = 1000; // Timeout is 1000ms

		/* wait fo GetModemPacket Count */
		try {
			synchronized (this) {
				mCpResponseFlag = false;

				if (mCpResponseHandler != null) {
					Message msg = mCpResponseHandler.obtainMessage();
					msg.what = EVENT_GET_MODEM_PACKET_COUNT_DONE;
					mPhone.mCi.getModemPacketCount(APN, msg);
					log("sent getModemPacketCount request");

					/* Blocks until onGetModemPacketCountDone notifies or the timeout expires */
					log("wait for notify from EVENT_GET_MODEM_PACKET_COUNT_DONE event");
					this.wait(timeout);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (mCpResponseFlag == false) {
			mCpResponseFailCount++;
			log("timeout to get modem packet count. cnt= " + mCpResponseFailCount);
			if (mCpResponseFailCount >= 2) {
				mCpResponseFailCount = 0;
			}
			cp = new TrafficStat();
		} else {
			cp = mCP;
		}
		return cp;
	}

	/**
	 * A new thread per call keeps the dump off the handler thread.
	 */
	protected void dumpNetInfo() {
		(new ThreadNetinfo()).start();
	}

	protected void dumpIptableInfo() {
	}

	/**
	 * Records the hostname, the primary DNS property, the interface routing toward that server and
	 * the Wi-Fi flag; the interface lookup reads the route tables again.
	 */
	protected void dumpDnsFail(DnsFailInfo dnsFailInfo) {
		String dns = SystemProperties.get(DNS_PROPERTY, "");
		logF("hostname: " + dnsFailInfo.hostName + " DNS server addr: "
				+ dns + " iface: " + findIfaceforNonPidDns() +
				" isWifiConnected: " + mIsWifiConnected,
				DNSFAIL_DUMP);
	}

	/**
	 * Writes one line per route and trims the final separator, relying on a one-character line
	 * separator; nothing is written when there are no routes.
	 */
	private void loggingRouteInfos() {

		ArrayList<RouteInfoWithIface> wifList = getAllRouteInfos();
		StringBuilder sb = new StringBuilder();
		for (RouteInfoWithIface wif : wifList) {
			sb.append(wif.toString()).append(System.lineSeparator());
		}
		if (sb.length() > 1) {
			sb.deleteCharAt(sb.length() - 1);
			logF(sb.toString(), NETINFO_DUMP, false);
		}
	}

	/**
	 * Parses both kernel route tables into RouteInfoWithIface entries, IPv4 first. A line with too
	 * few fields is skipped, and a line that fails to parse is logged and skipped.
	 */
	public ArrayList<RouteInfoWithIface> getAllRouteInfos() {
		ArrayList<RouteInfoWithIface> rfs = new ArrayList<RouteInfoWithIface>();

		ArrayList<String> strList = getFileSystemInfo(ROUTE_INFO_URI);
		// The IPv4 table's first line is a column header.
		if (strList.size() > 0) {
			strList.remove(0);
		}

		for (String str : strList) {
			/* iface destination gateway flags refcnt use metric mask mtu window irtt */
			String[] infArr = str.split("\t");
			// Fields are tab-separated, with the mask in column 7 and the MTU in column 8. Hex
			// values go through Long.parseLong and are narrowed to int, because a mask such as
			// FFFFFF00 exceeds the int range. A mask of 00FFFFFF, for instance, becomes 16777215,
			// which netmaskIntToPrefixLength turns into prefix 24.
			if (infArr.length > 8) {
				String iface = infArr[0];
				String dest = infArr[1];
				String gw = infArr[2];
				String flags = infArr[3];
				String mask = infArr[7];
				InetAddress gAddr = null;
				int prefixLength = -1;
				RouteInfoWithIface rf = null;

				try {
					int mtu = Integer.parseInt(infArr[8]);
					prefixLength = NetworkUtils.netmaskIntToPrefixLength((int)Long.parseLong(mask,
							16));

					LinkAddress linkAddress =
							new LinkAddress(NetworkUtils.intToInetAddress((int)
									Long.parseLong(dest, 16)), prefixLength);
					gAddr =
							NetworkUtils.intToInetAddress((int) Long.parseLong(gw, 16));
					RouteInfo route = new RouteInfo(linkAddress, gAddr);
					rf = new RouteInfoWithIface(iface, route, mtu);
					rfs.add(rf);
				} catch (Exception e) {
					log("Error parsing route " + str + " : " + e);
					continue;
				}
			}
		}

		// The IPv6 table has no header line and is split on runs of whitespace.
		strList = getFileSystemInfo(V6ROUTE_INFO_URI);
		for (String str : strList) {
			/* destination prefixlen source source-prefixlen gateway metric refcnt use flags iface */
			String[] infArr = str.split("\\s+");
			if (infArr.length > 9) {
				String iface = infArr[9].trim();
				String dest = infArr[0];
				String prefix = infArr[1];
				String gw = infArr[4];
				InetAddress gAddr = null;
				int prefixLength = -1;
				RouteInfoWithIface rf = null;

				try {
					// The prefix length is hexadecimal, so 40 gives 64.
					prefixLength = Integer.parseInt(prefix, 16);

					LinkAddress linkAddress = new LinkAddress(
							NetworkUtils.hexToInet6Address(dest), prefixLength);
					gAddr = NetworkUtils.hexToInet6Address(gw);
					RouteInfo route = new RouteInfo(linkAddress, gAddr);
					rf = new RouteInfoWithIface(iface, route, 0); /* mtu is zero because MTU for IPv6 is not
						used */
					rfs.add(rf);
				} catch (Exception e) {
					log("Error parsing route " + str + " : " + e);
					continue;
				}
			}
		}

		return rfs;
	}

	/**
	 * Returns the interface of the first route whose destination equals the net.dns1 address, a
	 * host route to the server. Failing that, it returns the interface of the first default route,
	 * IPv4 before IPv6, and failing both an empty string. An empty property also gives an empty
	 * string, never null. The property must hold a numeric address, since parseNumericAddress
	 * throws on anything else.
	 */
	public String findIfaceforNonPidDns() {
		String DnsServer = SystemProperties.get(DNS_PROPERTY, "");
		if (DnsServer.equals("")) {
			return "";
		}

		ArrayList<RouteInfoWithIface> rfs = getAllRouteInfos();
		String defaultIface = null;

		for (RouteInfoWithIface wif : rfs) {
			if (android.net.InetAddresses.parseNumericAddress(wif.dstAddr).equals(android.net.InetAddresses
					.parseNumericAddress(DnsServer))) {
				return wif.iface;
			} else if ((android.net.InetAddresses.parseNumericAddress(wif.dstAddr).equals(android.net.InetAddresses
					.parseNumericAddress("0.0.0.0")) && defaultIface == null) ||
					android.net.InetAddresses.parseNumericAddress(wif.dstAddr).equals(android.net.InetAddresses
							.parseNumericAddress("::")) && defaultIface == null) {
				defaultIface = wif.iface;
			}

		}

		if (defaultIface == null) {
			defaultIface = "";
		}

		return defaultIface;
	}

	/**
	 * Moves the current AP snapshot to previous and takes a new one; on the first call, previous
	 * is an all-zero snapshot. A failed read leaves the record untouched. For example, from tx 100
	 * and rx 50 to tx 112 and rx 50, rx is flat, so sentSinceLastRecv grows by 12.
	 */
	public void updateTrafficStatforAP(ConnectionInfo conn) {
		/* Do not dump <dev/net/proc> using getFileSystemInfo(<dev/net/proc>) when you are in underlying situation
		 * It takes long time to read the context
		 */
		TrafficStat CurrStat = getAPTrafficStat(conn.iface);
		if (CurrStat == null) {
			log("updateTrafficStatforAP()... Failure to get getAPTrafficStat()");
			return;
		}

		if (conn.CurrStatAP == null) {
			conn.PrevStatAP = new TrafficStat();
		} else {
			conn.PrevStatAP = conn.CurrStatAP;
		}
		conn.CurrStatAP = CurrStat;

		long increasedTxcnt = conn.CurrStatAP.txCnt - conn.PrevStatAP.txCnt;
		long increasedRxcnt = conn.CurrStatAP.rxCnt - conn.PrevStatAP.rxCnt;

		if (increasedRxcnt > 0) {
			conn.sentSinceLastRecv = 0;
		} else {
			/* work around to accumulate txCnt */
			conn.sentSinceLastRecv += increasedTxcnt;
		}

		log("Prev stat for " + conn.iface + " :: txCnt= " + conn.PrevStatAP.txCnt +
				" rxCnt= " + conn.PrevStatAP.rxCnt);
		log("Curr stat for " + conn.iface + " :: txCnt= " + conn.CurrStatAP.txCnt +
				" rxCnt= " + conn.CurrStatAP.rxCnt);
		log("sentSinceLastRecv for " + conn.iface + " :: " + conn.sentSinceLastRecv +
				" systemtime: " + conn.CurrStatAP.systime);
	}

	/**
	 * Copies fields rather than keeping the shared mCP object, so the next modem reply cannot
	 * change this record. It blocks for up to a second in getCPTrafficStat, and after a timeout
	 * the current counts are zero.
	 */
	public void updateTrafficStatforCP(ConnectionInfo conn) {
		TrafficStat cpTrafficStat = getCPTrafficStat(conn.APN);

		conn.PrevStatModem.txCnt = conn.CurrStatModem.txCnt;
		conn.PrevStatModem.rxCnt = conn.CurrStatModem.rxCnt;
		conn.PrevStatModem.systime = conn.CurrStatModem.systime;

		conn.CurrStatModem.txCnt = cpTrafficStat.txCnt;
		conn.CurrStatModem.rxCnt = cpTrafficStat.rxCnt;
		conn.CurrStatModem.systime = cpTrafficStat.systime;

		long increasedTxcntModem = conn.CurrStatModem.txCnt - conn.PrevStatModem.txCnt;
		long increasedRxcntModem = conn.CurrStatModem.rxCnt - conn.PrevStatModem.rxCnt;

		if ((increasedTxcntModem < 0) || (increasedRxcntModem < 0)) {
			increasedTxcntModem = conn.CurrStatModem.txCnt - 0;
			increasedRxcntModem = conn.CurrStatModem.rxCnt - 0;
		}

		log("Modem Prev stat for " + conn.iface + " :: txCnt= " + conn.PrevStatModem.txCnt +
				" rxCnt= " + conn.PrevStatModem.rxCnt + " time= " + conn.PrevStatModem.systime);
		log("Modem Curr stat for " + conn.iface + " :: txCnt= " + conn.CurrStatModem.txCnt +
				" rxCnt= " + conn.CurrStatModem.rxCnt + " time= " + conn.CurrStatModem.systime);
	}

	/**
	 * With the timestamp flag, each line is prefixed with the local date and time and a fixed tag;
	 * without it, the message is written as is. Every record ends with the platform line
	 * separator. A stack trace is appended when the record carries a throwable, which logF never
	 * sets.
	 */
	static class DataLogFormatter extends Formatter {
		boolean timestamp = true;

		public DataLogFormatter(boolean time) {
			timestamp = time;
		}

		/**
		 * Keeps the timestamp on.
		 */
		public DataLogFormatter() {
		}

		@Override
		public String format(LogRecord rec) {
			StringBuilder builder = new StringBuilder();

			if (timestamp) {
				long date = System.currentTimeMillis();
				builder.append(DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date(date).getTime()));
				builder.append(" [LGDataRecovery] ");
			}

			// Append the message
			builder.append(formatMessage(rec)).append(System.lineSeparator());

			// Append stack trace if not null
			if (rec.getThrown() != null) {
				builder.append("Throwable occurred: ");
				Throwable t = rec.getThrown();
				PrintWriter pw = null;
				try {
					StringWriter sw = new StringWriter();
					pw = new PrintWriter(sw);
					t.printStackTrace(pw);
					builder.append(sw.toString());
				} finally {
					IoUtils.closeQuietly(pw);
				}
			}

			return builder.toString();
		}
	}

	/**
	 * Callbacks arrive from netd on a binder thread.
	 */
	private class NetdObserverEx extends INetworkManagementEventObserverEx.Stub {

		public NetdObserverEx() {
		}

		public void interfaceThrottleStateChanged(String iface, int state) throws RemoteException {
		}

		/**
		 * Only interfaces whose name contains rmnet are tracked.
		 */
		public void interfaceLinkStateChanged(String iface, boolean link) throws RemoteException {
			if (iface.indexOf("rmnet") != -1) {
				log("RMNET interface " + iface + " state changed: UP??" + link);
				updateConnectionInfosList(iface, link);
			}
		}

		public void DnsFailed(String hostname, int error) throws RemoteException {

			// A failure is passed on only while DcTracker reports a data connection or Wi-Fi is
			// connected.
			if (mPhone == null
					|| mPhone.mDcTracker == null
					|| !(mPhone.mDcTracker.isConnected(mLGDataRecovery) || mIsWifiConnected == true)) {
				return;
			}

			DnsFailInfo dnsFailInfo = new DnsFailInfo(hostname, error);
			LGDataRecovery.this.sendMessage(LGDataRecovery.this.obtainMessage(EVENT_DNS_FAIL_OBSERVED, dnsFailInfo));

			if (PRIVACY_ENABLE) {
				log("DNS result Hostname: " + hostname + " code: " + error + " desc: " +
						errorCodeToString(error));
			} else {
				log("DNS result Hostname: xxxxxxxxxx code: " + error + " desc: " +
						errorCodeToString(error));
			}

			return;
		}
	}

	/**
	 * Registers the netd observer. If the service is missing or registration fails, no link or DNS
	 * events arrive, and records then come only from telephony broadcasts and DNS handling.
	 */
	public void startNetdListener() {
		if (mNMService == null) {
			IBinder b = ServiceManager.getService(Context.NETWORKMANAGEMENT_SERVICE);
			mNMService = INetworkManagementService.Stub.asInterface(b);
		}

		mNetdObserverEx = new NetdObserverEx();
		try {
			if (mNMService != null) {
				mNMService.registerObserverEx(mNetdObserverEx);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not register InterfaceObserver " + e);
		}
	}

	/**
	 * Codes outside 1 to 14 give "unknown error code.".
	 */
	public String errorCodeToString(int errorCode) {
		String errorStr = "unknown error code.";

		switch (errorCode) {
		case EAI_ADDRFAMILY:
			errorStr = "address family for hostname not supported.";
			break;
		case EAI_AGAIN:
			errorStr = "temporary failure in name resolution.";
			break;
		case EAI_BADFLAGS:
			errorStr = "invalid value for ai_flags.";
			break;
		case EAI_FAIL:
			errorStr = "non-recoverable failure in name resolution.";
			break;
		case EAI_FAMILY:
			errorStr = "ai_family not supported.";
			break;
		case EAI_MEMORY:
			errorStr = "memory allocation failure.";
			break;
		case EAI_NODATA:
			errorStr = "no address associated with hostname.";
			break;
		case EAI_NONAME:
			errorStr = "hostname nor servname provided, or not known.";
			break;
		case EAI_SERVICE:
			errorStr = "servname not supported for ai_socktype.";
			break;
		case EAI_SOCKTYPE:
			errorStr = "ai_socktype not supported.";
			break;
		case EAI_SYSTEM:
			errorStr = "system error returned in errno.";
			break;
		case EAI_BADHINTS:
			errorStr = "invalid value for hints.";
			break;
		case EAI_PROTOCOL:
			errorStr = "resolved protocol is unknown.";
			break;
		case EAI_OVERFLOW:
			errorStr = "argument buffer overflow.";
			break;
		default:
			break;
		}

		return errorStr;
	}
}
