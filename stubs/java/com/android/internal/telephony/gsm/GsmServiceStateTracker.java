/*
 * Stand-in for the host phone process's GSM service-state tracker, with the vendor's
 * reject-cause hooks: it creates the operator's reject-cause handler by profile on the phone's
 * looper, passes each modem reject report to it, answers "query needed" with the full status
 * query, clears causes on the network's accept, and resets the handler on radio off or SIM removal.
 * The registration poll: the modem's "ServiceStateChanged" (a ServiceState) becomes the phone's
 * service state, and the vendor's roaming registration notifications (LgeRegStateNotification)
 * follow each poll; a removed SIM is reported to them once they have run. A poll that changes the
 * state to one without service tells the no-service registrants. Each poll publishes the network
 * (gsm.operator.numeric) and roaming (gsm.operator.isroaming), as an attach does the network,
 * tells the data tracker when roaming changed (onRoamingChanged), and tells the attach (detach)
 * registrants when the packet domain attached (detached).
 * The network: an attach to a network (the modem's "NetworkAttached", the operator's MCC+MNC)
 * sets the service state's operator and tells the attach registrants and the vendor's time-zone
 * monitor (LgeTimeZoneMonitor), which the tracker is set up with; a network time ("Nitz",
 * "yy/MM/dd,hh:mm:ss+tz") is announced as ACTION_NETWORK_SET_TIME and ACTION_NETWORK_SET_TIMEZONE
 * (the zone of the offset, in quarter hours) and reported to the monitor; one it can't parse is
 * logged and dropped.
 * Data: the packet domain's registration state (the phone's service state), whether voice and
 * data run together, and the vendor's PDP-reject notification (1008 shows the network's cause, 1007
 * clears it).
 */
package com.android.internal.telephony.gsm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;

import android.content.Intent;

import android.telephony.ServiceState;

import com.android.internal.telephony.CommandsInterface;
import com.android.internal.telephony.IccCardConstants;
import com.android.internal.telephony.LgeTimeZoneMonitor;
import com.android.internal.telephony.TelephonyIntents;
import com.android.internal.telephony.TelephonyProperties;
import com.android.internal.telephony.ServiceStateTracker;
import com.android.internal.telephony.TelephonyUtils;
import com.android.internal.telephony.lgeautoprofiling.LgeAutoProfiling;
import com.lge.telephony.KrRejectCause.InfineonSKTRejectCause;
import com.lge.telephony.KrRejectCause.LGURejectCause;
import com.lge.telephony.KrRejectCause.QcrilKTRejectCause;
import com.lge.telephony.KrRejectCause.QcrilSKTRejectCause;
import com.lge.telephony.KrRejectCause.RejectCause;

public class GsmServiceStateTracker extends ServiceStateTracker {
    static final int EVENT_REJECT_RECEIVED = 1;
    static final int EVENT_SERVICE_STATUS_DONE = 2;
    static final int EVENT_ACCEPT_RECEIVED = 3;
    static final int EVENT_RADIO_OFF = 4;
    static final int EVENT_SIM_ABSENT = 5;
    static final int EVENT_NETWORK_ATTACHED = 6;
    static final int EVENT_NITZ_TIME_RECEIVED = 7;
    static final int EVENT_SERVICE_STATE_CHANGED = 8;
    static final int QUERY_NEEDED = 2;
    static final int PDP_REJECT_NOTIFICATION = 1008;
    static final int PDP_REJECT_CLEAR = 1007;

    final CommandsInterface mCi;
    public final RejectCause mRejectCause;
    private final GSMPhone mPhone;
    private boolean mPolled;

    public GsmServiceStateTracker(GSMPhone phone) {
        mPhone = phone;
        mCi = phone.mCi;
        mSS = phone.getServiceState();
        mRejectCause = makeRejectCause(phone);
        mCi.registerForRejectReceived(this, EVENT_REJECT_RECEIVED, null);
        mCi.registerForAcceptReceived(this, EVENT_ACCEPT_RECEIVED, null);
        mCi.registerForRadioOff(this, EVENT_RADIO_OFF, null);
        mCi.registerForSimAbsent(this, EVENT_SIM_ABSENT, null);
        mCi.registerForNetworkAttached(this, EVENT_NETWORK_ATTACHED, null);
        mCi.setOnNITZTime(this, EVENT_NITZ_TIME_RECEIVED, null);
        mCi.registerForServiceStateChanged(this, EVENT_SERVICE_STATE_CHANGED, null);
        LgeTimeZoneMonitor.getDefault().setContext(phone.getContext());
        LgeTimeZoneMonitor.getDefault().setServiceStateTracker(this);
    }

    /** The operator's handler: SKT (Qcril or Infineon modem), KT or LG U+; none elsewhere. */
    static RejectCause makeRejectCause(GSMPhone phone) {
        if (LgeAutoProfiling.isOperatorCountry("KR", "SKT")) {
            return TelephonyUtils.isQCRIL() ? new QcrilSKTRejectCause(phone) : new InfineonSKTRejectCause(phone);
        } else if (LgeAutoProfiling.isOperatorCountry("KR", "KT")) {
            return new QcrilKTRejectCause(phone);
        } else if (LgeAutoProfiling.isOperatorCountry("KR", "LGU")) {
            return new LGURejectCause(phone);
        }
        return null;
    }

    /** Whether the user may select a network manually now. */
    public boolean isManualSelectionAvailable() {
        return mRejectCause == null || mRejectCause.bManualSelectionAvailable();
    }

    @Override
    public int getCurrentDataConnectionState() {
        return mPhone.getServiceState().getDataRegState();
    }

    /** On UMTS and LTE (not on GSM/EDGE) voice and data run together. */
    @Override
    public boolean isConcurrentVoiceAndDataAllowed() {
        int rat = mPhone.getServiceState().getRilDataRadioTechnology();
        return rat != android.telephony.ServiceState.RIL_RADIO_TECHNOLOGY_GPRS
                && rat != android.telephony.ServiceState.RIL_RADIO_TECHNOLOGY_EDGE
                && rat != android.telephony.ServiceState.RIL_RADIO_TECHNOLOGY_GSM;
    }

    /** type 1008 shows the refused data connection with the network's cause; 1007 clears it. */
    public void setPdpRejectedNotification(int type, int cause) {
        NotificationManager nm = mPhone.getContext().getSystemService(NotificationManager.class);
        if (type == PDP_REJECT_CLEAR) {
            nm.cancel(PDP_REJECT_NOTIFICATION);
        } else if (type == PDP_REJECT_NOTIFICATION) {
            nm.createNotificationChannel(new NotificationChannel("pdp_reject", "Data connection",
                    NotificationManager.IMPORTANCE_DEFAULT));
            nm.notify(PDP_REJECT_NOTIFICATION, new Notification.Builder(mPhone.getContext(), "pdp_reject")
                    .setSmallIcon(android.R.drawable.stat_sys_warning)
                    .setContentTitle("Data connection refused")
                    .setContentText("Network cause " + cause).build());
        }
    }

    @Override
    public void sendNitzEvent(AsyncResult ar) {
        sendMessage(obtainMessage(EVENT_NITZ_TIME_RECEIVED, ar));
    }

    private void onNitz(String nitz) {
        // yy/MM/dd,hh:mm:ss(+/-)tz: tz in quarter hours
        int sign = nitz.indexOf('+') >= 0 ? nitz.indexOf('+') : nitz.lastIndexOf('-');
        int quarters = Integer.parseInt(nitz.substring(sign + 1).split(",")[0]) * (nitz.charAt(sign) == '-' ? -1 : 1);
        java.util.TimeZone zone = java.util.TimeZone.getTimeZone(String.format("GMT%+03d:%02d",
                quarters / 4, Math.abs(quarters % 4) * 15));
        mPhone.getContext().sendBroadcast(new Intent(TelephonyIntents.ACTION_NETWORK_SET_TIMEZONE)
                .putExtra("time-zone", zone.getID()));
        LgeTimeZoneMonitor.getDefault().receivedNitz();
    }

    /** The registered network and roaming, published as the platform's tracker does. */
    private void publishNetwork() {
        String numeric = mSS.getOperatorNumeric();
        SystemProperties.set(TelephonyProperties.PROPERTY_OPERATOR_NUMERIC, numeric == null ? "" : numeric);
        SystemProperties.set(TelephonyProperties.PROPERTY_OPERATOR_ISROAMING, mSS.getRoaming() ? "true" : "false");
    }

    @Override
    public void handleMessage(Message msg) {
        AsyncResult ar = (AsyncResult) msg.obj;
        if (msg.what == EVENT_NETWORK_ATTACHED) {
            String numeric = (String) ar.result;
            mSS.setOperatorName(numeric, numeric, numeric);
            publishNetwork();
            mNetworkAttachedRegistrants.notifyRegistrants();
            LgeTimeZoneMonitor.getDefault().sendEmptyMessage(LgeTimeZoneMonitor.EVENT_NETWORK_ATTACHED);
            return;
        }
        if (msg.what == EVENT_NITZ_TIME_RECEIVED) {
            try {
                onNitz((String) ar.result);
            } catch (RuntimeException e) {
                android.util.Log.w("GsmSST", "network time dropped, not understood: " + ar.result);
            }
            return;
        }
        if (msg.what == EVENT_SERVICE_STATE_CHANGED) {
            ServiceState polled = (ServiceState) ar.result;
            boolean lostService = polled.getState() != mSS.getState()
                    && polled.getState() != ServiceState.STATE_IN_SERVICE;
            boolean wasRoaming = mSS.getRoaming();
            boolean wasAttached = mSS.getDataRegState() == ServiceState.STATE_IN_SERVICE;
            mSS.setState(polled.getState());
            mSS.setDataRegState(polled.getDataRegState());
            mSS.setVoiceRoaming(polled.getVoiceRoaming());
            mSS.setDataRoaming(polled.getDataRoaming());
            mSS.setSearching(polled.isVoiceSearching(), polled.isDataSearching());
            mSS.setRilDataRadioTechnology(polled.getRilDataRadioTechnology());
            mSS.setIsManualSelection(polled.getIsManualSelection());
            mSS.setOperatorName(polled.getOperatorAlphaLong(), polled.getOperatorAlphaShort(), polled.getOperatorNumeric());
            LgeRegStateNotification.getInstance(mPhone).handleNotification();
            mPolled = true;
            publishNetwork();
            if (wasRoaming != mSS.getRoaming()) {
                mPhone.mDcTracker.onRoamingChanged();
            }
            boolean attached = mSS.getDataRegState() == ServiceState.STATE_IN_SERVICE;
            if (attached != wasAttached) {
                (attached ? mAttachedRegistrants : mDetachedRegistrants).notifyRegistrants();
            }
            if (lostService) {
                mNoServiceChangedRegistrants.notifyRegistrants();
            }
            return;
        }
        if (msg.what == EVENT_SIM_ABSENT && mPolled) {
            LgeRegStateNotification.getInstance(mPhone).setSimState(IccCardConstants.State.ABSENT);
        }
        if (mRejectCause == null) {
            return;
        }
        switch (msg.what) {
            case EVENT_REJECT_RECEIVED:
            case EVENT_SERVICE_STATUS_DONE:
                if (mRejectCause.handleServiceStatusResult(ar) == QUERY_NEEDED) {
                    mCi.getServiceStatus(obtainMessage(EVENT_SERVICE_STATUS_DONE));
                }
                break;
            case EVENT_ACCEPT_RECEIVED:
                int[] clear = (int[]) ar.result;
                mRejectCause.clearRejectCause(clear[0], clear[1]);
                break;
            case EVENT_RADIO_OFF:
            case EVENT_SIM_ABSENT:
                mRejectCause.initialize();
                break;
        }
    }
}
