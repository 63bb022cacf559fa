/*
 * The UICC service's generic card commands: setup makes the smart-card and EAP-AKA handlers on
 * the caller's looper; exchange runs a command and returns its answer, or null for one it does
 * not know:
 *   SMARTCARD_TRANSMIT      an APDU; the card's answer with its status word
 *   SMARTCARD_GET_ATR       the card's answer to reset
 *   SMARTCARD_GET_APPTYPES  a parcel int: 3 USIM, 2 USIM with an odd answer, 1 SIM, 0 none
 *   EAPAKA_AUTHENTICATE     a parcel of RAND, AUTN and slot; a parcel of status and data
 */
package com.lge.uicc;

public class GenericIO {
    private static SmartCardHandler sSmartCard;
    private static EapAkaHandler sEapAka;

    protected static void setup() {
        if (sSmartCard == null) {
            sSmartCard = new SmartCardHandler();
            sEapAka = new EapAkaHandler();
        }
    }

    protected static byte[] exchange(String command, byte[] arg) {
        if (sSmartCard == null || command == null) {
            return null;
        }
        switch (command) {
            case "SMARTCARD_TRANSMIT":
                return sSmartCard.transmit(arg);
            case "SMARTCARD_GET_ATR":
                return sSmartCard.getATR();
            case "SMARTCARD_GET_APPTYPES":
                return sSmartCard.getAppTypes();
            case "EAPAKA_AUTHENTICATE":
                return sEapAka.authenticate(arg);
            default:
                return null;
        }
    }
}
