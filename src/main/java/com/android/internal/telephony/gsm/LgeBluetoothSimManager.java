/*
 * Bridges SIM Access Profile requests that arrive as broadcasts to the modem command interface,
 * and turns the modem's replies back into response broadcasts. The constructor registers a
 * receiver for the request action. onReceive stores the req_type extra in mReqType and issues
 * either a connection request or an operation request through mCi, passing a Message from mHandler
 * as the completion callback. When the reply arrives, mHandler hands it to onGetRilResponse, which
 * uses the stored mReqType to pick the response type and calls onSapResponseToManager to broadcast
 * it. Both the request and response broadcasts are guarded by the MODIFY_PHONE_STATE permission.
 */
package com.android.internal.telephony.gsm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.util.Log;

import com.android.internal.telephony.CommandsInterface;

public class LgeBluetoothSimManager {

    /**
     * Read once at class load. When the property equals "1", the handler logs every message it
     * receives; all other logging in this class is unconditional.
     */
    private static final boolean DBG =
        SystemProperties.get("persist.service.sap.debug").equals("1");
    /**
     * Every request path checks this flag first. While it is false, only a null mCi stops a
     * request from reaching the modem.
     */
    private static final boolean RIL_FOR_2CHIP = false;

    /**
     * Static, so each new instance replaces the context used both for registering the receiver and
     * for sending response broadcasts.
     */
    private static Context mContext;
    private CommandsInterface mCi;
    // Filter for incoming SAP request broadcasts.
    private static IntentFilter mIntentFilter;

    private static final String TAG = "LgeBluetoothSimManager";
    private static final String ACTION_SAP_REQUEST =
                    "com.lge.bluetooth.sap.ACTION_SAP_REQUEST";
    private static final String ACTION_SAP_RESPONSE =
                    "com.lge.bluetooth.sap.ACTION_SAP_RESPONSE";

    // MSG ID
    private static final int RIL_REQ_SAP_CONNECTION_DONE    = 200;
    /**
     * Tags replies to operation requests such as reset, ATR or APDU, and onGetRilResponse decodes
     * their AsyncResult payload. Replies tagged 200 (connect or disconnect) are answered without
     * looking at the payload.
     */
    private static final int RIL_REQ_SAP_DONE               = 201;

    // REQUEST - Intent
    private static final int SIM_OPEN_EVT                   = 0;
    /**
     * Close shares the connection reply tag with open, so the two are told apart only by mReqType
     * when the reply arrives.
     */
    private static final int SIM_CLOSE_EVT                  = 1;
    private static final int SIM_RESET_EVT                  = 2;
    private static final int SIM_POWER_ON_EVT               = 3;
    private static final int SIM_POWER_OFF_EVT              = 4;
    private static final int SIM_TRANSFER_ATR_EVT           = 5;
    private static final int SIM_TRANSFER_APDU_EVT          = 6;
    private static final int SIM_CARD_READER_STATUS_EVT     = 7;

    private static final int SAP_ENABLE_EVT                 = 10;
    private static final int SAP_DISABLE_EVT                = 11;

    // RESPONSE - Intent
    private static final int SIM_DISCONNECT_RESP            = 0;
    /**
     * Values sent as resp_type. They are numbered independently of the request codes, so power on
     * is request 3 but response 1.
     */
    private static final int SIM_POWER_ON_RESP              = 1;
    private static final int SIM_POWER_OFF_RESP             = 2;
    private static final int SIM_RESET_RESP                 = 3;
    private static final int SIM_ATR_RESP                   = 4;
    private static final int SIM_APDU_RESP                  = 5;
    private static final int SIM_CARD_STATUS_RESP           = 6;
    private static final int SIM_CARD_READER_STATUS_RESP    = 7;

    private static final int SIM_OPEN_RESP                  = 10;
    private static final int SIM_CLOSE_RESP                 = 11;

    // RIL REQ
    private static final int QCT_SAP_REQUEST_OP_GET_ATR       = 0;
    /**
     * Operation codes passed as the first argument of SAPrequest. APDU (1) is the only operation
     * that carries request data.
     */
    private static final int QCT_SAP_REQUEST_OP_SEND_APDU     = 1;
    private static final int QCT_SAP_REQUEST_OP_POWER_SIM_OFF = 2;
    private static final int QCT_SAP_REQUEST_OP_POWER_SIM_ON  = 3;
    private static final int QCT_SAP_REQUEST_OP_RESET_SIM     = 4;
    private static final int QCT_SAP_REQUEST_OP_READER_STATUS = 5;

    /**
     * Connection codes passed to SAPConncetionrequest: an open request sends 1 and a close request
     * sends 0.
     */
    private static final int QCT_SAP_CONNECTION_DISCONNECT    = 0;
    private static final int QCT_SAP_CONNECTION_CONNECT       = 1;
    private static final int QCT_SAP_CONNECTION_CHECK_STATUS  = 2;

    // Result and card status
    private static final int RESULT_OK = 0;

    private static final int CARD_STATUS_UNKNOWN      = 0;
    private static final int CARD_STATUS_RESET        = 1;
    private static final int CARD_STATUS_NOT_ACCESSIBLE   = 2;
    private static final int CARD_STATUS_REMOVED          = 3;
    private static final int BTSC_CARD_STATUS_INSERTED    = 4;
    private static final int CARD_STATUS_RECOVERED        = 5;

    /**
     * Type of the most recent request broadcast. The handler reads it when a reply arrives, so
     * each reply is interpreted according to whichever request came last.
     */
    private int mReqType;

    /**
     * Keeps the phone's command interface and registers the receiver so that only senders holding
     * MODIFY_PHONE_STATE can deliver requests. The null scheduler means onReceive runs on the main
     * thread.
     */
    public LgeBluetoothSimManager(Context context, GSMPhone phone) {
        LgeBluetoothSimManager.mContext = context;
        mCi = phone.mCi;
        LgeBluetoothSimManager.mIntentFilter = new IntentFilter();
        LgeBluetoothSimManager.mIntentFilter.addAction(ACTION_SAP_REQUEST);
        LgeBluetoothSimManager.mContext.registerReceiver(mBroadcastReceiver, LgeBluetoothSimManager.mIntentFilter,
                android.Manifest.permission.MODIFY_PHONE_STATE, null);
    }

    /**
     * Turns each request broadcast into at most one asynchronous modem call. Each call gets a
     * fresh Message from mHandler, so its reply comes back through handleMessage.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String input_str = null;
            byte[] input_byte = null;
            int input_len= 0;
            int is_7816 = 0;

            if (intent.getAction().equals(ACTION_SAP_REQUEST)) {
                // A missing req_type extra defaults to 0 and is therefore handled as an open
                // request.
                mReqType = intent.getIntExtra("req_type", 0);

                switch (mReqType) {
                    case SIM_OPEN_EVT:
                        {
                            Log.d(TAG, "[BTUI] SIM_OPEN_EVT");
                            Message msg_ril_req = mHandler.obtainMessage(RIL_REQ_SAP_CONNECTION_DONE);

                            if(msg_ril_req == null)
                                return;

                            // The reply is tagged 200, so onGetRilResponse answers with an open
                            // response based only on mReqType.
                            if (!RIL_FOR_2CHIP && mCi != null) {
                                mCi.SAPConncetionrequest(QCT_SAP_CONNECTION_CONNECT, msg_ril_req);
                            }
                        }
                        break;
                    case SIM_CLOSE_EVT:
                        {
                           Log.d(TAG, "[BTUI] SIM_CLOSE_EVT");
                           Message msg_ril_req = mHandler.obtainMessage(RIL_REQ_SAP_CONNECTION_DONE);

                           if(msg_ril_req == null)
                               return;

                           if (!RIL_FOR_2CHIP && mCi != null) {
                               // Uses the same reply tag as connect; the close response is chosen
                               // because mReqType is no longer the open type.
                               mCi.SAPConncetionrequest(QCT_SAP_CONNECTION_DISCONNECT, msg_ril_req);
                           }
                        }
                        break;
                    case SIM_RESET_EVT:
                        {
                            Log.d(TAG, "[BTUI] SIM_RESET_EVT");
                            Message msg_ril_resp = mHandler.obtainMessage(RIL_REQ_SAP_DONE);
                            if(msg_ril_resp == null)
                                return;
                            // Operations without a payload pass null data, and sendSapRequestToSim
                            // forwards null data for every op except APDU.
                            sendSapRequestToSim(null, QCT_SAP_REQUEST_OP_RESET_SIM, msg_ril_resp);
                        }
                        break;
                    case SIM_POWER_ON_EVT:
                        {
                            Log.d(TAG, "[BTUI] SIM_POWER_ON_EVT");
                            Message msg_ril_resp = mHandler.obtainMessage(RIL_REQ_SAP_DONE);
                            if(msg_ril_resp == null)
                                return;
                            sendSapRequestToSim(null, QCT_SAP_REQUEST_OP_POWER_SIM_ON, msg_ril_resp);
                        }
                        break;
                    case SIM_POWER_OFF_EVT:
                        {
                            Log.d(TAG, "[BTUI] SIM_POWER_OFF_EVT");
                            Message msg_ril_resp = mHandler.obtainMessage(RIL_REQ_SAP_DONE);
                            if(msg_ril_resp == null)
                                return;
                            sendSapRequestToSim(null, QCT_SAP_REQUEST_OP_POWER_SIM_OFF, msg_ril_resp);
                        }
                        break;
                    case SIM_TRANSFER_ATR_EVT:
                        {
                            Log.d(TAG, "[BTUI] SIM_TRANSFER_ATR_EVT");
                            Message msg_ril_resp = mHandler.obtainMessage(RIL_REQ_SAP_DONE);
                            if(msg_ril_resp == null)
                                return;
                            sendSapRequestToSim(null, QCT_SAP_REQUEST_OP_GET_ATR, msg_ril_resp);
                        }
                        break;
                    case SIM_TRANSFER_APDU_EVT:
                        {
                            Log.d(TAG, "[BTUI] SIM_TRANSFER_APDU_EVT");
                            // Of these extras only req_data_byte is passed on; the string and the
                            // length appear only in the log.
                            is_7816 = intent.getIntExtra("is_apdu_7816", 0);
                            input_len = intent.getIntExtra("req_len", 0);
                            input_str = intent.getStringExtra("req_data");
                            input_byte = intent.getByteArrayExtra("req_data_byte");
                            Log.d(TAG, "[BTUI] input str = " + input_str + " (" +input_len + ")");

                            Message msg_ril_resp = mHandler.obtainMessage(RIL_REQ_SAP_DONE);
                            if(msg_ril_resp == null)
                                return;

                            // If req_data_byte is missing or empty, sendSapRequestToSim logs the
                            // problem and sends nothing, so no response broadcast follows.
                            sendSapRequestToSim(input_byte, QCT_SAP_REQUEST_OP_SEND_APDU, msg_ril_resp);
                        }
                        break;
                    case SIM_CARD_READER_STATUS_EVT:
                        {
                            Log.d(TAG, "[BTUI] SIM_CARD_READER_STATUS_EVT");
                            Message msg_ril_resp = mHandler.obtainMessage(RIL_REQ_SAP_DONE);
                            if(msg_ril_resp == null)
                                return;
                            sendSapRequestToSim(null, QCT_SAP_REQUEST_OP_READER_STATUS, msg_ril_resp);
                        }
                        break;
                    // Enable and disable are only logged. They send nothing to the modem and
                    // produce no response broadcast.
                    case SAP_ENABLE_EVT:
                        {
                            Log.d(TAG, "[BTUI] SAP_ENABLE_EVT");
                        }
                        break;
                    case SAP_DISABLE_EVT:
                        {
                            Log.d(TAG, "[BTUI] SAP_DISABLE_EVT");
                        }
                        break;
                    // Unknown types are only logged, but mReqType already holds the unknown value
                    // when any later reply is matched.
                    default:
                        Log.d(TAG, "[BTUI] SAP_REQUEST : type (" + mReqType + ")");
                        break;
                }
            }
        }
    };

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the manager and handles replies on that thread. Both reply tags go to
     * onGetRilResponse; any other what code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (DBG)
                Log.d(TAG, "handleMessage: " + msg.what);

            switch (msg.what) {
                case RIL_REQ_SAP_CONNECTION_DONE:
                case RIL_REQ_SAP_DONE:
                    onGetRilResponse(msg);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Hex-encodes ba from index len to the end, using two lowercase digits per byte. Here len is a
     * start offset, not a length. A null ba throws NullPointerException.
     */
    private static String ByteArrayToString(byte[] ba, int len)
    {
        StringBuffer hex = new StringBuffer();
        // Adding 0x100 forces three hex digits, so substring(1) keeps a leading zero: 0x0A becomes
        // 0x10A, then "10a", then "0a". Masking with 0xff turns the signed byte -1 into 255,
        // giving "ff".
        for (int i = len; i < ba.length; i++)
        hex.append(Integer.toHexString(0x0100 + (ba[i] & 0x00ff)).substring(1));
        return hex.toString();
    }

    /**
     * Maps one modem reply to at most one response broadcast, using the request type stored in
     * mReqType. Every broadcast sent from here reports RESULT_OK and an is_apdu_7816 of 0.
     */
    private void onGetRilResponse(Message msg) {
        switch (msg.what) {
            case RIL_REQ_SAP_CONNECTION_DONE:
                {
                     // The reply contents are not read here. The response depends only on
                     // mReqType, and every type other than open is answered as close.
                     if (mReqType == SIM_OPEN_EVT) {
                         Log.e(TAG, "[BTUI] ### SIM_OPEN_RESP");
                         onSapResponseToManager(SIM_OPEN_RESP, RESULT_OK, 0, null, 0);
                     } else {
                         Log.e(TAG, "[BTUI] ### SIM_CLOSE_RESP");
                         onSapResponseToManager(SIM_CLOSE_RESP, RESULT_OK, 0, null, 0);
                     }
                }
                break;
            case RIL_REQ_SAP_DONE:
                {
                    Log.d(TAG, "[BTUI] RIL_REQ_SAP_DONE");
                    String data = null;
                    String response[];
                    int resp_len = 0;
                    int result_code = 0;

                    AsyncResult ar = (AsyncResult) msg.obj;
                    // On a modem error or an empty result nothing is broadcast, so the requester
                    // receives no response for that request.
                    if(ar.exception != null)
                    {
                      Log.e(TAG, "[BTUI] exception happens : " + ar.exception.toString());
                      break;
                    }

                    if(ar.result == null)
                    {
                      Log.e(TAG, "[BTUI] result is vacant");
                      break;
                    }

                    // The result must be a String array with at least two entries whose first
                    // entry parses as an integer; otherwise the cast, the index or the parse
                    // throws. Entry 1 is the payload and may be null.
                    response = (String[])ar.result;
                    result_code = Integer.parseInt(response[0]);
                    data = (String)response[1];

                    // Open, close and the log-only types match no case here, so nothing is
                    // broadcast for them.
                    switch (mReqType) {
                        case SIM_POWER_ON_EVT:
                            {
                                Log.e(TAG, "[BTUI] ### SIM_POWER_ON_RESP");
                                // Power on, power off and reset report RESULT_OK with no data,
                                // whatever the reply contains.
                                onSapResponseToManager(SIM_POWER_ON_RESP, RESULT_OK, 0, null, 0);
                            }
                            break;
                        case SIM_POWER_OFF_EVT:
                            {
                                Log.e(TAG, "[BTUI] ### SIM_POWER_OFF_RESP");
                                onSapResponseToManager(SIM_POWER_OFF_RESP, RESULT_OK, 0, null, 0);
                            }
                            break;
                        case SIM_RESET_EVT:
                            {
                                Log.e(TAG, "[BTUI] ### SIM_RESET_RESP");
                                onSapResponseToManager(SIM_RESET_RESP, RESULT_OK, 0, null, 0);
                            }
                            break;
                        case SIM_TRANSFER_ATR_EVT:
                            {
                                if(data != null){
                                    // resp_len is the character count of the payload string, so a
                                    // payload of "3B00" gives 4.
                                    resp_len = data.length();
                                    Log.e(TAG, "[BTUI] ### SIM_ATR_RESP = " + data + " (len: " + resp_len + ")");
                                    onSapResponseToManager(SIM_ATR_RESP, RESULT_OK, 0, data, resp_len);
                                } else {
                                    // A null ATR or APDU payload is only logged, and no broadcast
                                    // follows.
                                    Log.e(TAG, "[BTUI] ### SIM_ATR_RESP : playload is null");
                                }
                            }
                            break;
                        case SIM_TRANSFER_APDU_EVT:
                            {
                                if(data != null){
                                    resp_len = data.length();
                                    Log.e(TAG, "[BTUI] ### SIM_APDU_RESP = " + data + " (len: " + resp_len + ")");
                                    onSapResponseToManager(SIM_APDU_RESP, RESULT_OK, 0, data, resp_len);
                                } else {
                                    Log.e(TAG, "[BTUI] ### SIM_APDU_RESP : playload is null");
                                }
                            }
                            break;
                        case SIM_CARD_READER_STATUS_EVT:
                            {
                                if(data != null){
                                    resp_len = data.length();
                                    Log.e(TAG, "[BTUI] ### SIM_CARD_READER_STATUS_RESP = " + data + " (len: " + resp_len + ")");
                                    onSapResponseToManager(SIM_CARD_READER_STATUS_RESP, RESULT_OK, 0, data, resp_len);
                                } else {
                                    Log.e(TAG, "[BTUI] ### SIM_CARD_READER_STATUS_RESP : playload is null");
                                    // Unlike ATR and APDU, a null reader status still produces a
                                    // response, with null data and length 0.
                                    onSapResponseToManager(SIM_CARD_READER_STATUS_RESP, RESULT_OK, 0, null, 0);
                                }
                            }
                            break;
                    }
                }
                break;
        }
    }

    private static int parseChannelNumber(byte statusByte)
    {
        int  result;
        boolean isBasic    = ((statusByte & 0x40) == 0);
        if (isBasic) {
            result = statusByte & 0x03;
        }
        else {
            result = 4 + (statusByte & 0x0f);
        }
        return result;
    }

    /**
     * Sends one operation to the modem with result as its completion message. Only the APDU op
     * carries data, converted to a hex string; every other op sends null data.
     */
    private void sendSapRequestToSim(byte[] req_byte, int op_type, Message result) {
        Log.d(TAG, "[BTUI] sendSapRequestToSim: op_type = " + op_type);
        String input_data = null;
        if (op_type == QCT_SAP_REQUEST_OP_SEND_APDU) {
            if (req_byte != null && req_byte.length > 0) {
                // Offset 0 converts the whole array; for example, bytes {0x00, 0xA4} become
                // "00a4".
                input_data = ByteArrayToString(req_byte, 0);
                Log.d(TAG, "[BTUI] sendSapRequestToSim: input_data = " + input_data);
                // When mCi is null the call is skipped silently, so result is never delivered and
                // no response broadcast follows.
                if (!RIL_FOR_2CHIP && mCi != null && result != null && input_data != null) {
                    mCi.SAPrequest(op_type, input_data, result);
                }
            }  else {
                Log.e(TAG, "[BTUI] sendSapRequestToSim: req_byte is null or length is 0");
            }
        } else {
            if (!RIL_FOR_2CHIP && mCi != null && result != null) {
                mCi.SAPrequest(op_type, null, result);
            }
        }

    }

    /**
     * Broadcasts one response, which only receivers holding MODIFY_PHONE_STATE get. It uses the
     * static context set by the most recent constructor call. resp_data may be null, as it is for
     * the open, close, power and reset responses.
     */
    public void onSapResponseToManager(int resp_type, int result_code, int is_apdu_7816, String resp_data, int resp_len) {
        Intent intent = new Intent(ACTION_SAP_RESPONSE);
        intent.putExtra("resp_type", resp_type);
        intent.putExtra("result_code", result_code);
        intent.putExtra("is_apdu_7816", is_apdu_7816);
        intent.putExtra("resp_data", resp_data);
        intent.putExtra("resp_len", resp_len);
        mContext.sendBroadcast(intent, android.Manifest.permission.MODIFY_PHONE_STATE);
    }
}
