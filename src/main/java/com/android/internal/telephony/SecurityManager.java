/*
 * Builds raw OEM RIL requests for SIM lock operations and a debug-enable command, sends them
 * through the default Phone, and blocks the caller until the reply arrives. Each public operation
 * packs a 16-byte header into a byte array: the 8-byte identifier, a command id and a payload
 * length, all in native byte order. The payload follows, and the array goes to
 * SecurityCommandSender. That method starts a fresh SecurityCommandThread, whose SecurityCommand
 * waits for the thread's Handler, issues invokeOemRilRequestRaw, and then waits until
 * handleMessage stores the reply. simlockinformation fills the shared info field, which the
 * getSIMLock...WithIndex readers index by lock type, so it must run before them.
 */
package com.android.internal.telephony;

import android.os.AsyncResult;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.internal.telephony.uicc.IccUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SecurityManager
{
     private static final String LOG_TAG = "SecurityManager";
     /**
      * This is constant true, so every SecurityManagerLog call reaches Log.d, including the
      * request and response hex dumps.
      */
     private static final boolean enableVLog = true;
     // sec ril command ids
     private static final int SECURITY_PROCESS_COMMAND_PERSONALIZATION_CHECK = 0;
     private static final int SECURITY_PROCESS_COMMAND_PERSONALIZATION_INFORMATION = 1;
     private static final int SECURITY_PROCESS_COMMAND_DEPERSONALIZATION = 2;
     private static final int SECURITY_PROCESS_COMMAND_PERSONALIZATION = 3;
     private static final int SECURITY_PROCESS_COMMAND_SENSITIVE_DATA_PROTECTION = 4;
     private static final int SECURITY_PROCESS_COMMAND_BOOT_CODE_PROTECTION = 5;
     private static final int SECURITY_PROCESS_COMMAND_SENSITIVE_DATA_INTEGRITY = 6;
     private static final int SECURITY_PROCESS_COMMAND_BOOT_CODE_INTEGRITY = 7;
     private static final int SECURITY_PROCESS_COMMAND_SECURITY_HEADER_INTEGRITY = 8;
     private static final int SECURITY_PROCESS_COMMAND_APP_IMGAE_INTEGRITY = 9;
     private static final int SECURITY_PROCESS_COMMAND_CHECK_APP_INTEGRITY = 10;
     private static final int SECURITY_PROCESS_COMMAND_ANTI_ROLLBACK = 11;
     private static final int SECURITY_PROCESS_COMMAND_AT_COMMAND = 12;
     private static final int SECURITY_PROCESS_COMMAND_SW_VERSION = 13;
     private static final int SECURITY_PROCESS_COMMAND_DEBUG_ENABLE = 14;
     // SIM Lock information
     public class SIMLockInformtion {

        /**
         * Holds one lock category's state, filled from three consecutive reply bytes by
         * simlockinformation; the byte stored into flag is sign-extended to int.
         */
        public class SIMLock {
             public byte attemptsLeft;   // attemptsLeft is limit number to try.
             public int flag;            // flag is current sim lock status.
             public byte retry_count_max; // retry_count_max is retry count maximum.
        }
        public SIMLock network = new SIMLock();
        public SIMLock networksubset = new SIMLock();
        public SIMLock serviceprovider = new SIMLock();
        public SIMLock corporate = new SIMLock();
        public SIMLock sim = new SIMLock();
        /**
         * country and operator each come from a single reply byte, at offsets 15 and 19,
         * sign-extended to int.
         */
        public int country;
        public int operator;
    }
    /**
     * This is null until simlockinformation runs and is replaced by a new object on each call. The
     * getSIMLock...WithIndex methods dereference it without a check, so calling them first throws
     * NullPointerException.
     */
    public SIMLockInformtion info;
    /**
     * Its 8 ASCII bytes open every request; together with the two ints written after it, they make
     * the 16-byte header.
     */
    private final String mOemIdentifier = "SECURITY";
    private final byte mHeaderSize = 8;
    private final byte tag = 4;
    private final byte length = 4;
    /**
     * Multiplier for the size field in personalization: an ntcodeSize of 3 writes 48.
     */
    public final int mNtcodeSize = 16;
    public final int mTotalNtcodes = 641;
    /**
     * Runs one command synchronously and returns how many reply bytes were copied into response,
     * or a non-positive value on failure. A new SecurityCommandThread is started on each call, and
     * SecurityCommand blocks until that thread's handler has the reply. A null reply leaves
     * response untouched and returns 0.
     */
    private int SecurityCommandSender(int command, byte[] request, byte[] response) {
        SecurityManagerLog("SecurityCommandSender Start!");
        int returnValue = 0;
        Object result;

        try {
            SecurityCommandThread rmt = new SecurityCommandThread();
            rmt.start();
            result = rmt.SecurityCommand(command, request, response);
            SecurityManagerLog("SecurityCommandSender result = " + result);
            if(result != null) {
                byte[] respData = (byte[])result;
                if(respData.length > response.length) {
                    Log.w(LOG_TAG,"Buffer to copy response too small: Response length is " + respData.length
                        + "bytes. Buffer Size is " + response.length + "bytes.");
                    }
                // Longer replies are cut to the buffer size: a 3000-byte reply into the 2048-byte
                // buffers used here copies 2048 bytes and returns 2048.
                int copyLength = Math.min(respData.length, response.length);
                System.arraycopy(respData, 0, response, 0, copyLength);
                returnValue = copyLength;
                }
            } catch (RuntimeException e) {
               // Catches any RuntimeException from the send path, including a ClassCastException
               // if the reply is not a byte[].
               Log.w(LOG_TAG, "SecurityCommandSender: Runtime Exception");
               returnValue = CommandException.Error.GENERIC_FAILURE.ordinal();
               // The error ordinal is negated so the result is never positive, which lets callers
               // that test returnValue > 0 treat it as failure.
               if(returnValue > 0 ) returnValue*=-1;
            }
       SecurityManagerLog("SecurityCommandSender returnValue = " + returnValue);
       SecurityManagerLog("SecurityCommandSender End!");
       return returnValue;
    }

    public class Depersonalization {
        int type;
        byte[] keyvalue = new byte[16];
        int keysize;
    }

    public class Personalization {
        int type;
        byte[] keyvalue = new byte[1024];
        int keysize;
    }
    public class PersonalizationCheck {
        byte SIMLockstatus;
        byte SIMLockcheck;
    }

    // Debug Info Enable
    public int enableRootPermission() {
        // The 16 bytes hold the identifier, command 14 and the value 1, placed in the slot where
        // other requests put the payload length; there is no payload.
        byte[] request = new byte[16];
        byte[] response = new byte[2048];
        ByteBuffer buf = ByteBuffer.wrap(request);

        SecurityManagerLog("enableRootPermission --- ");

        // Ints are written in the device's native byte order, as in every request built here.
        buf.order(ByteOrder.nativeOrder());
        buf.put(mOemIdentifier.getBytes());

        buf.putInt(SECURITY_PROCESS_COMMAND_DEBUG_ENABLE);

        buf.putInt(1);

        SecurityCommandSender(SECURITY_PROCESS_COMMAND_DEBUG_ENABLE, request, response);
        // Returns the first reply byte widened to int. If no reply was copied, response is still
        // all zeros and this returns 0.
        return response[0];
   }

   /**
    * Gates debug output; whether anything is logged depends only on enableVLog.
    */
   private static void SecurityManagerLog(String info) {
       if(enableVLog)
       {
           Log.d(LOG_TAG, info);
       }
   }

   /*
    * operation : depersonalization
    *
    */
   public int depersonalization(int type, String pin) {
        // The 41 bytes are the 16-byte header, then type (4) and key size 16 (4), then a 17-byte
        // slot for up to 16 PIN bytes plus a zero terminator. The length field 25 is 4 + 4 + 17.
        byte[] request = new byte[41];
        byte[] response = new byte[2048];
        ByteBuffer buf = ByteBuffer.wrap(request);
        byte t = (byte)type;
        int returnValue;

        SecurityManagerLog("depersonalization Start!");
        SecurityManagerLog("depersonalization: type(" + type + ")\t pin(****)");

        buf.order(ByteOrder.nativeOrder());
        buf.put(mOemIdentifier.getBytes());

        buf.putInt(SECURITY_PROCESS_COMMAND_DEPERSONALIZATION);
        buf.putInt(25);

        buf.putInt(type);
        buf.putInt(16);
        // pin.getBytes uses the platform default charset. With 24 bytes already written,
        // remaining() is 17, so at most 16 bytes fit; a 17-byte PIN returns 1 before anything is
        // sent.
        byte[] pinBytes = pin.getBytes();
        if (pinBytes.length > buf.remaining() - 1) {
            Log.w(LOG_TAG, "depersonalization: pin too long");
            return 1;
        }
        buf.put(pinBytes);
        // Writes the terminator; a shorter PIN also leaves the rest of the slot zero, because the
        // array starts zeroed.
        buf.put((byte)0);

        returnValue = SecurityCommandSender(SECURITY_PROCESS_COMMAND_DEPERSONALIZATION , request, response);

        SecurityManagerLog("depersonalization: response (" + response + ")");
        SecurityManagerLog("depersonalization End!");
        SecurityManagerLog("[s9] response[0]="+response[0]+",result="+returnValue);
        // Success needs both a positive copied length and a first reply byte of 1. A missing
        // reply, an exception or any other status byte returns 1.
        if(response[0] != 1 || returnValue <= 0){
            return 1;
        }
        return 0;
}

   /*
    * opeartion : getSIMLockLeftCntWithIndex
    *
    */
   public byte getSIMLockLeftCntWithIndex(int type) {

       // Type 1 selects network, 2 service provider, 3 network subset and 4 corporate; any other
       // value, including 0 and negatives, falls to sim. This order differs from the reply layout
       // in simlockinformation, where network subset comes before service provider.
       byte curSimLockLeftCnt;
       SecurityManagerLog("getSIMLockLeftCntWithIndex Start!, type = (" + type + ")");
       switch (type) {
           case 1:
               curSimLockLeftCnt = info.network.attemptsLeft;
               break;
           case 2:
               curSimLockLeftCnt = info.serviceprovider.attemptsLeft;
               break;
           case 3:
               curSimLockLeftCnt = info.networksubset.attemptsLeft;
               break;
           case 4:
               curSimLockLeftCnt = info.corporate.attemptsLeft;
               break;
           default:
               curSimLockLeftCnt = info.sim.attemptsLeft;
       }
       SecurityManagerLog("getSIMLockLeftCntWithIndex!, curSimLockLeftCnt = (" + curSimLockLeftCnt + ")");
       SecurityManagerLog("getSIMLockLeftCntWithIndex End!");
       return curSimLockLeftCnt;
   }

   /*
    * operation : getSIMLockRetryCntMaxWithIndex
    *
    */
    public byte getSIMLockRetryCntMaxWithIndex(int type) {

        // Uses the same type mapping as getSIMLockLeftCntWithIndex, reading retry_count_max
        // instead.
        byte curSimLockRetryCntMax;
        switch (type) {
            case 1:
                curSimLockRetryCntMax = info.network.retry_count_max;
                break;
            case 2:
                curSimLockRetryCntMax = info.serviceprovider.retry_count_max;
                break;
            case 3:
                curSimLockRetryCntMax = info.networksubset.retry_count_max;
                break;
            case 4:
                curSimLockRetryCntMax = info.corporate.retry_count_max;
                break;
            default:
                curSimLockRetryCntMax = info.sim.retry_count_max;
        }
        SecurityManagerLog("getSIMLockRetryCntMaxWithIndex!, curSimLockRetryCntMax = (" + curSimLockRetryCntMax + ")");
        SecurityManagerLog("getSIMLockRetryCntMaxWithIndex End!");
        return curSimLockRetryCntMax;
    }

    /*
     * operation : getSIMLockflagWithIndex
     *
     */
    public int getSIMLockflagWithIndex(int type) {

        // Uses the same type mapping as getSIMLockLeftCntWithIndex, reading the lock flag.
        int curSimLockflag;
        SecurityManagerLog("getSIMLockflagWithIndex Start!, type = (" + type + ")");
        switch (type) {
            case 1:
                curSimLockflag = info.network.flag;
                break;
            case 2:
                curSimLockflag = info.serviceprovider.flag;
                break;
            case 3:
                curSimLockflag = info.networksubset.flag;
                break;
            case 4:
                curSimLockflag = info.corporate.flag;
                break;
            default:
                curSimLockflag = info.sim.flag;
        }
        SecurityManagerLog("getSIMLockflagWithIndex!, curSimLockflag = (" + curSimLockflag + ")");
        SecurityManagerLog("getSIMLockflagWithIndex End!");
        return curSimLockflag;
    }

    /*
     * operation : personalization
     *
     */
    public int personalization(int type, int ntcodeSize, byte[] pin) {
        // The 666 bytes are the 16-byte header, then type and size (8), then a 642-byte slot for
        // up to 641 data bytes plus a zero terminator. The length field 650 is 8 + 642.
        byte[] request = new byte[666];
        byte[] response = new byte[2048];
        ByteBuffer buf = ByteBuffer.wrap(request);

        SecurityManagerLog("personalization Start!");
        SecurityManagerLog("personalization: type(" + type + ")\t pin(" + pin + ")");
        buf.order(ByteOrder.nativeOrder());
        buf.put(mOemIdentifier.getBytes());
        buf.putInt(SECURITY_PROCESS_COMMAND_PERSONALIZATION);
        buf.putInt(650);
        buf.putInt(type);
        // The size field is computed from ntcodeSize alone, independent of pin.length; an
        // ntcodeSize of 40 writes 640.
        buf.putInt(mNtcodeSize*ntcodeSize);
        // After 24 bytes, remaining() is 642, so pin may hold at most 641 bytes. On null or longer
        // input nothing is sent, and the still-zeroed response[0], which is 0, is returned.
        if (pin == null || pin.length > buf.remaining() - 1) {
            Log.w(LOG_TAG, "personalization: invalid ntcode data length");
            return response[0];
        }
        buf.put(pin);
        buf.put((byte)0);
        // The copied length is ignored; the result is the first reply byte, or 0 when nothing was
        // copied.
        SecurityCommandSender(SECURITY_PROCESS_COMMAND_PERSONALIZATION, request, response);
        return response[0];
    }

/**
 * operation : simlockinformation
 * Reads the SIM Lock state of each category from the modem.
 * Each of network, network subset, SP, corporate and sim takes three bytes:
 * attempts left, flag, retry count max. Country and operator follow.
 **/
    public int simlockinformation() {
        // This is a header-only request with a payload length of 0.
        byte[] request = new byte[16];
        byte[] response = new byte[2048];
        int returnValue;  // response length, negative on error.
        SecurityManagerLog("simlockinformation Start!");
        // info is replaced before sending, so after a failure every field reads 0 rather than
        // keeping earlier values.
        info = new SIMLockInformtion();

        ByteBuffer buf = ByteBuffer.wrap(request);
        buf.order(ByteOrder.nativeOrder());
        buf.put(mOemIdentifier.getBytes());
        buf.putInt(SECURITY_PROCESS_COMMAND_PERSONALIZATION_INFORMATION);
        buf.putInt(0);

        returnValue = SecurityCommandSender(SECURITY_PROCESS_COMMAND_PERSONALIZATION_INFORMATION, request, response);

        Log.w(LOG_TAG,"simlockinformation result: " + returnValue);
        Log.w(LOG_TAG,"simlockinformation response: " + response);

        // Any positive copied length is accepted. All offsets read here lie within the 2048-byte
        // buffer, and bytes beyond the actual reply stay zero.
        if (returnValue > 0) {
            info.network.attemptsLeft = response[0];
            info.network.flag = response[1];
            info.network.retry_count_max = response[2];
            info.networksubset.attemptsLeft = response[3];
            info.networksubset.flag = response[4];
            info.networksubset.retry_count_max = response[5];
            info.serviceprovider.attemptsLeft = response[6];
            info.serviceprovider.flag = response[7];
            info.serviceprovider.retry_count_max = response[8];
            info.corporate.attemptsLeft = response[9];
            info.corporate.flag = response[10];
            info.corporate.retry_count_max = response[11];
            info.sim.attemptsLeft = response[12];
            info.sim.flag = response[13];
            info.sim.retry_count_max = response[14];
            // Bytes 16 to 18 of the reply are not read.
            info.country = response[15];
            info.operator = response[19];

            SecurityManagerLog("network flag: " + info.network.flag
                        + "  network attemptsLeft: " + info.network.attemptsLeft + "  network retry_count_max: " + info.network.retry_count_max);
            SecurityManagerLog("networksubset flag: " + info.networksubset.flag
                        + "  networksubset attemptsLeft: " + info.networksubset.attemptsLeft + "  networksubset retry_count_max: " + info.networksubset.retry_count_max);
            SecurityManagerLog("serviceprovider flag: " + info.serviceprovider.flag
                        + "  serviceprovider attemptsLeft: " + info.serviceprovider.attemptsLeft + "  serviceprovider retry_count_max: " + info.serviceprovider.retry_count_max);
            SecurityManagerLog("corporate flag: " + info.corporate.flag
                        + "  corporate attemptsLeft: " + info.corporate.attemptsLeft + "  corporate retry_count_max: " + info.corporate.retry_count_max);
            SecurityManagerLog("sim flag: " + info.sim.flag
                        + "  sim attemptsLeft: " + info.sim.attemptsLeft + "  sim retry_count_max: " + info.sim.retry_count_max);
            SecurityManagerLog("country: " + info.country);
            SecurityManagerLog("operator: " + info.operator);

            SecurityManagerLog("simlockinformation End!");
            return 0; // success
        } else {
            return 1; // fail
        }
    }

    /**
     * A single-use worker whose own Looper thread owns mHandler, which receives the RIL callback.
     * The caller must start() it before calling SecurityCommand, which waits for mHandler.
     * mHandler and mDone are handed between the two threads under this object's monitor.
     */
    private static class SecurityCommandThread extends Thread {
        private Phone mPhone = null;
        private boolean mDone = false;
        private Handler mHandler;

        /**
         * Holds the request that was sent and, once handleMessage runs, either the reply object or
         * null.
         */
        private static final class SecurityIO {
            public Object request;
            public Object response;

            public SecurityIO(Object request, Object response){
                this.request = request;
                this.response = response;
            }
        }
        SecurityIO data;

        public SecurityCommandThread() {
             // The Phone is resolved in the constructor, on the caller's thread. A null Phone is
             // only logged; SecurityCommand then throws NullPointerException at
             // invokeOemRilRequestRaw, which SecurityCommandSender catches as a RuntimeException.
             mPhone = PhoneFactory.getDefaultPhone();
             if(mPhone == null)
            {
                Log.e(LOG_TAG,"Phone Failed");
            }
            else
            {
                SecurityManagerLog("Phone Successfully");
            }
        }
        private Object SecurityCommand(int command, Object request, Object response) {
            Object  result;

            synchronized(this){
                 // wait() releases the monitor, which lets run() enter its synchronized block,
                 // create mHandler and call notifyAll.
                 while(mHandler == null){
                     try {
                         wait();
                     } catch (InterruptedException ex) {
                         // Restores the interrupt status and keeps looping, since the loop ends
                         // only once its condition is met.
                         Thread.currentThread().interrupt();
                     }
                 }

                 data = new SecurityIO(request, response);
                 // The what value is the command id that handleMessage switches on; the RIL
                 // delivers the outcome as an AsyncResult in msg.obj.
                 Message callback = Message.obtain(mHandler, command);
                 SecurityManagerLog("callback: " + callback);

                 SecurityManagerLog("SecurityCommand Start!");
                 SecurityManagerLog("Request Data: " + IccUtils.bytesToHexString((byte[])data.request));

                 // data is assigned before the request goes out, so handleMessage writes its reply
                 // into this call's SecurityIO.
                 mPhone.invokeOemRilRequestRaw((byte[]) data.request, callback);

                 // Waits, releasing the monitor each time, until handleMessage sets mDone and
                 // calls notifyAll.
                 while (mDone == false) {
                    try {
                        wait();
                    } catch (InterruptedException ex) {
                        Thread.currentThread().interrupt();
                    }
                }

                // The reply Message belongs to the looper again once handled (it is recycled), so
                // only the command id is logged here.
                SecurityManagerLog("reply after invokeOemRilRequestRaw: command " + command);
                SecurityManagerLog("Response Data: " + IccUtils.bytesToHexString((byte[])data.response));
                SecurityManagerLog("SecurityCommand End!");
                result = data.response;
            } // synchronized
            return result;
        }

        @Override
        public void run() {
            SecurityManagerLog("SecurityCommandThread Start!");
            // Looper.prepare must come before new Handler() so that the handler binds to this
            // thread's looper, where the callback Message is delivered.
            Looper.prepare();

            synchronized(this){

                mHandler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        AsyncResult ar;
                        switch (msg.what) {
                            case SECURITY_PROCESS_COMMAND_DEPERSONALIZATION:
                                Log.w(LOG_TAG,"handleMessage : SECURITY_PROCESS_COMMAND_DEPERSONALIZATION");
                                ar = (AsyncResult)msg.obj;
                                // An exception or a null result stores null, which
                                // SecurityCommandSender turns into a return value of 0.
                                if (ar.exception != null || ar.result == null) {
                                    Log.w(LOG_TAG,"handleMessage: Faile");
                                    data.response = null;
                                } else {
                                    data.response = ar.result;
                                    Log.w(LOG_TAG,"handleMessage : SECURITY_PROCESS_COMMAND_DEPERSONALIZATION(" + data.response + ")");
                                }
                                // mDone is set under the thread object's monitor, the same monitor
                                // SecurityCommand waits on.
                                synchronized(SecurityCommandThread.this) {
                                     mDone = true;
                                     SecurityCommandThread.this.notifyAll();
                                }
                                break;
                            case SECURITY_PROCESS_COMMAND_PERSONALIZATION:
                                Log.w(LOG_TAG,"handleMessage : SECURITY_PROCESS_COMMAND_PERSONALIZATION");
                                ar = (AsyncResult)msg.obj;
                                // Handled the same way as the depersonalization case.
                                if (ar.exception != null || ar.result == null) {
                                    Log.w(LOG_TAG,"handleMessage: Faile");
                                    data.response = null;
                                } else {
                                    data.response = ar.result;
                                    Log.w(LOG_TAG,"handleMessage : SECURITY_PROCESS_COMMAND_PERSONALIZATION(" + data.response + ")");
                                }
                                synchronized(SecurityCommandThread.this) {
                                     mDone = true;
                                     SecurityCommandThread.this.notifyAll();
                                }
                                break;
                            case SECURITY_PROCESS_COMMAND_DEBUG_ENABLE:
                                Log.w(LOG_TAG,"handleMessage : SECURITY_PROCESS_COMMAND_DEBUG_ENABLE");
                                ar = (AsyncResult)msg.obj;
                                // Handled the same way as the depersonalization case.
                                if (ar.exception != null || ar.result == null) {
                                    Log.w(LOG_TAG," handleMessage: Faile");
                                    data.response = null;
                                } else {
                                    data.response = ar.result;
                                    Log.w(LOG_TAG,"handleMessage : SECURITY_PROCESS_COMMAND_DEBUG_ENABLE(" + data.response + ")");
                                }
                                synchronized(SecurityCommandThread.this) {
                                     mDone = true;
                                     SecurityCommandThread.this.notifyAll();
                                }
                                break;

                            case SECURITY_PROCESS_COMMAND_PERSONALIZATION_INFORMATION:
                                Log.w(LOG_TAG,"handleMessage : SECURITY_PROCESS_COMMAND_PERSONALIZATION_INFORMATION");
                                ar = (AsyncResult)msg.obj;
                                // Handled the same way as the depersonalization case, without
                                // logging the reply.
                                if (ar.exception != null || ar.result == null) {
                                    Log.w(LOG_TAG,"handleMessage: Faile");
                                    data.response = null;
                                } else {
                                    data.response = ar.result;
                                 }
                                synchronized(SecurityCommandThread.this) {
                                    mDone = true;
                                    SecurityCommandThread.this.notifyAll();
                                }
                                break;

                            default:
                                // Any other id leaves mDone false.
                                Log.w(LOG_TAG,"handleMessage: unexpected message code: " + msg.what);
                                break;
                        }
                     }
               };
               // Wakes a SecurityCommand call that is already waiting for mHandler.
               SecurityCommandThread.this.notifyAll();
            } //synchronized
            // Dispatches messages on this thread until the looper is quit.
            Looper.loop();
            SecurityManagerLog("SecurityCommandThread End!");
        }
    }
}
