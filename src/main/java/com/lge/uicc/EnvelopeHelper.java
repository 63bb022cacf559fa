/*
 * Maps operation names to fixed SIM envelope commands and sends them over slot 0's RIL. setup
 * fills the static map and registers the four operations only when the target operator is LGU.
 * request looks up the name and returns NOT_SUPPORT when setup has not run or the name is absent.
 * Each operation first checks a configuration value and returns FAIL when the card or IMSI state
 * is wrong or no RIL exists. Otherwise it sends its byte table as a hex string with no reply
 * message and returns SENT without waiting for the card's answer.
 */
package com.lge.uicc;

import com.android.internal.telephony.RIL;

import java.util.HashMap;

public class EnvelopeHelper {
    /**
     * Null until setup runs; request checks for that case rather than failing.
     */
    private static HashMap<String, EnvelopeOperation> mEnvelopeMap = null;

    private static void logd(String msg) {
        LGUICC.logd("[EnvelopeHelper] " + msg);
    }

    private static void loge(String msg) {
        LGUICC.loge("[EnvelopeHelper] " + msg);
    }

    private static void logp(String msg) {
        LGUICC.logp("[EnvelopeHelper] " + msg);
    }

    /**
     * Sends the envelope operation registered under the given name.
     * 
     * @param envelope
     *            name of the envelope operation
     * @return the result of the operation, or NOT_SUPPORT when no operation
     *         is registered under that name
     */
    public static String request(String envelope, String params) {
        EnvelopeOperation operation = null;

        if (mEnvelopeMap != null) {
            operation = mEnvelopeMap.get(envelope);
        }
        if (operation == null) {
            return "NOT_SUPPORT";
        }
        // The operation's string is returned unchanged, so callers see SENT or FAIL from a
        // registered operation and NOT_SUPPORT otherwise.
        return operation.send(params);
    }

    public interface EnvelopeOperation {
        public String send(String params);
    }

    protected static void setup() {
        // Repeated calls keep the existing map and put the same keys again, replacing each entry
        // with a new instance.
        if (mEnvelopeMap == null) {
            mEnvelopeMap = new HashMap<String, EnvelopeOperation>();
        }
        if (LGUICC.targetOperator("LGU")) {
            mEnvelopeMap.put("StartOTA", new StartOTA());
            mEnvelopeMap.put("UpdatePLMN", new UpdatePLMN());
            mEnvelopeMap.put("ChangeToHomeIMSI", new ChangeToHomeIMSI());
            mEnvelopeMap.put("ChangeToSponIMSI", new ChangeToSponIMSI());
        }
    }

    private static class ChangeToHomeIMSI implements EnvelopeOperation {

        private static final byte[] envData = {
                (byte) 0xD6, // Tag
                0x00, // Len
                (byte) 0x19, 0x01, 0x30,
                0x02,
                0x02,
                (byte) 0x82, (byte) 0x81,
                0x70, 0x03, 0x54, (byte) 0xF0, 0x60
        };

        static {
            // Sets the length byte from the table size so the two always match: 14 bytes minus the
            // tag and length bytes gives 12.
            envData[1] = (byte) (envData.length - 2);
        }

        @Override
        public String send(String params) {
            // The stored type's first four characters must read SPON. The fallback argument XXXX
            // is exactly four characters, so substring(0, 4) stays in range when it is returned,
            // and the check then fails.
            if (!LGUICC.getConfig("lgu.imsi_type", "XXXX").substring(0, 4).equals("SPON")) {
                loge("must be state of Spon IMSI");
                return "FAIL";
            }

            RIL ril = IccTools.getRIL(0);
            if (ril == null) {
                loge("fails to get CommandsInterface");
                return "FAIL";
            }

            logp("ChangeToHomeIMSI: " + EfUtils.bytesToHexString(envData));
            // Passing null as the reply message means the card's answer is never reported back, so
            // SENT only says the command was handed to RIL.
            ril.sendEnvelope(EfUtils.bytesToHexString(envData), null);
            return "SENT";
        }
    }

    private static class ChangeToSponIMSI implements EnvelopeOperation {

        private static final byte[] envData = {
                (byte) 0xD6, // Tag
                0x00, // Len
                (byte) 0x19, 0x01, 0x30,
                0x02,
                0x02,
                (byte) 0x82, (byte) 0x81,
                0x70, 0x03, 0x02, (byte) 0xF4, 0x40
        };

        static {
            envData[1] = (byte) (envData.length - 2);
        }

        @Override
        public String send(String params) {
            // Requires an exact match on HOME, unlike the prefix check in ChangeToHomeIMSI;
            // UpdatePLMN uses the same guard.
            if (!LGUICC.getConfig("lgu.imsi_type").equals("HOME")) {
                loge("must be state of Home IMSI");
                return "FAIL";
            }

            RIL ril = IccTools.getRIL(0);
            if (ril == null) {
                loge("fails to get CommandsInterface");
                return "FAIL";
            }

            logp("ChangeToSponIMSI: " + EfUtils.bytesToHexString(envData));
            ril.sendEnvelope(EfUtils.bytesToHexString(envData), null);
            return "SENT";
        }
    }

    private static class StartOTA implements EnvelopeOperation {

        private static final byte[] envData = {
                (byte) 0xD1, // Tag
                0x00, // Length
                0x02, 0x02, (byte) 0x83, (byte) 0x81,
                0x06, 0x06, (byte) 0x98, 0x33, 0x11, 0x11, 0x11, 0x11,
                0x0B, 0x26, (byte) 0xE4, 0x0A,
                (byte) 0x98, 0x33, 0x11, 0x11, 0x11, 0x11, 0x7F,
                0x16,
                0x0C, 0x01, 0x09,
                0x15,
                0x57, 0x32, 0x36, 0x14,
                0x02, 0x70,
                0x00, 0x00, 0x0F,
                0x0D, 0x00, 0x01, 0x20, 0x20,
                (byte) 0xB0,
                0x00, 0x06,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00 // overwritten in send() depending on provisioning state
        };

        static {
            // The table has 54 bytes, so the length byte becomes 52. The later write to the last
            // byte never changes the size, so this value stays correct.
            envData[1] = (byte) (envData.length - 2);
        }

        @Override
        public String send(String params) {
            if (!LGUICC.getConfig("card_operator").equals("LGU")) {
                loge("It's not a LGU+ Card");
                return "FAIL";
            }

            String prov = LGUICC.getConfig("card_provisioned");
            if (prov.equals("no")) {
                // The last byte of the shared static table is rewritten on each send and keeps its
                // value from the previous call: 0x02 for no and 0x05 for yes. Any other
                // provisioning value fails before anything is sent.
                envData[envData.length - 1] = (byte) 0x02;
            } else if (prov.equals("yes")) {
                envData[envData.length - 1] = (byte) 0x05;
            } else {
                loge("can not decide whether this card was provisioned.");
                return "FAIL";
            }

            RIL ril = IccTools.getRIL(0);
            // Unlike the other operations, a missing RIL is not logged here.
            if (ril == null) {
                return "FAIL";
            }

            ril.sendEnvelope(EfUtils.bytesToHexString(envData), null);
            return "SENT";
        }
    }

    private static class UpdatePLMN implements EnvelopeOperation {

        private static final byte[] envData = {
                (byte) 0xD6, // Tag
                0x00, // Len
                (byte) 0x19, 0x01, 0x2F,
                0x02,
                0x02,
                (byte) 0x82, (byte) 0x81
        };

        static {
            // The table has 9 bytes, so the length byte becomes 7.
            envData[1] = (byte) (envData.length - 2);
        }

        @Override
        public String send(String params) {
            if (!LGUICC.getConfig("lgu.imsi_type").equals("HOME")) {
                loge("must be state of Home IMSI");
                return "FAIL";
            }

            RIL ril = IccTools.getRIL(0);
            if (ril == null) {
                loge("fails to get CommandsInterface");
                return "FAIL";
            }

            logp("UpdatePLMN: " + EfUtils.bytesToHexString(envData));
            ril.sendEnvelope(EfUtils.bytesToHexString(envData), null);
            return "SENT";
        }
    }

}
