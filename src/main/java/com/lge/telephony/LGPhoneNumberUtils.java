/*
 * Converts dial strings to and from packed BCD called-party address bytes, using a wider dialable
 * set than the platform. Encoding first cuts a number down to its network portion. It then packs
 * two digits per byte, low nibble first, pads an odd count with 0xF and puts a type byte before
 * the digits: 0x91 when a '+' was present, 0x81 otherwise. Decoding reads that type byte and
 * prepends '+' for 0x91.
 */
package com.lge.telephony;

import android.telephony.PhoneNumberUtils;
import android.util.Log;

public class LGPhoneNumberUtils {

    static final String LOG_TAG = "LGPhoneNumberUtils";

    /**
     * Keeps dialable characters in order, drops the others and stops at the first post-dial
     * character. Example: "+82 10-1234,5" gives "+82101234". Null input returns null.
     */
    public static String KRSMSextractNetworkPortion(String phoneNumber){
        
        int len;
        int index;
        char c;

        if (phoneNumber == null) {
            return null;
        }

        StringBuilder ret = new StringBuilder(len = phoneNumber.length());
        boolean firstCharAdded = false;
        
        for (index = 0 ; index < len; index++){
            
            c = phoneNumber.charAt(index);
            
            // '+' is only kept as the first dialable character
            if (isKRSMSDialable(c) && (c != '+' || !firstCharAdded)) {
                firstCharAdded = true;
                ret.append(c);
                
            } else if (PhoneNumberUtils.isStartsPostDial (c)) {
                break;
            }
        }

        return ret.toString();
    }
    
    public static final boolean isKRSMSDialable(char c) {
        // Besides digits, '*', '#' and '+', accepts lower-case 'a' to 'c'; case matters, so 'A' is
        // not dialable. The platform's wild 'N' is not, as 'b' holds its BCD code here.
        return (c >= '0' && c <= '9') || c == '*' || c =='#' || c=='+' || c =='a' || c =='b' || c == 'c';
    }
       
    /**
     * Maps a BCD nibble to its dial character, or 0 if it has none.
     */
    private static char KRsmsbcdToChar(byte b) {
        // Values 0 to 9 map straight to digits; 0xF and any other unlisted value give 0, which
        // callers treat as the end of the number.
        if (b < 10) {
            return (char) (b + '0');
        }

        switch (b) {
        case 0xa:
            return '*';
        case 0xb:
            return '#';
        case 0xc:
            return 'a';
        case 0xd:
            return 'b';
        case 0xe:
            return 'c';
        default:
            return 0;
        }
    }

    /**
     * Bytes from offset hold the type byte, then length-1 BCD bytes; lengths under 2 give an empty
     * string. Example: {0x91, 0x28, 0xF1} decodes to "821" and becomes "+821".
     */
    public static String KRsmscalledPartyBCDToString(byte[] bytes, int offset, int length) {
        StringBuilder ret = new StringBuilder(1 + (length * 2));

        if (length < 2) {
            return "";
        }

        boolean prependPlus = ((bytes[offset] & 0xff) == 0x91) ? true : false;

        KRsmsinternalCalledPartyBCDFragmentToString(ret, bytes, offset + 1, length - 1);

        // A plus-type address with no decoded digits gives "" rather than a lone '+'.
        if (prependPlus && ret.length() == 0) {
            return "";
        }

        if (prependPlus) {
            // This is an "international number" and should have
            // a plus prepended to the dialing number.
            String retString = ret.toString();
            ret = new StringBuilder();
            ret.append('+').append(retString);
        }

        return ret.toString();
    }

    private static void KRsmsinternalCalledPartyBCDFragmentToString(
            StringBuilder sb, byte [] bytes, int offset, int length) {
        // Each byte yields its low nibble first, then its high nibble. A 0xF high nibble in the
        // final byte is padding for an odd digit count. Any unmappable nibble ends decoding and
        // keeps what was already appended.
        for (int i = offset ; i < length + offset ; i++) {
            byte b;
            char c = KRsmsbcdToChar((byte) (bytes[i] & 0xf));

            if (c == 0) {
                return;
            }

            sb.append(c);

            b = (byte) ((bytes[i] >> 4) & 0xf);

            if (b == 0xf && i + 1 == length + offset) {
                //ignore final 0xf
                break;
            }

            c = KRsmsbcdToChar(b);

            if (c == 0) {
                return;
            }

            sb.append(c);
        }
    }

    /**
     * Reverses KRsmsbcdToChar; any character other than digits, '*', '#', 'a', 'b' or 'c' throws
     * RuntimeException.
     */
    private static int KRsmscharToBCD(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        } else if (c == '*') {
            return 0xa;
        } else if (c == '#') {
            return 0xb;
        } else if (c == 'a') {
            return 0xc;
        } else if (c == 'b') {
            return 0xd;
        } else if (c == 'c') {
            return 0xe;
        }
        throw new RuntimeException ("invalid char for BCD " + c);
    }

    /**
     * Returns null for null input or when nothing but '+' survives filtering.
     */
    public static byte[] KRsmsnetworkPortionToCalledPartyBCD(String s) {
        String networkPortion = KRSMSextractNetworkPortion(s);
        return KRsmsnumberToCalledPartyBCD(networkPortion);
    }

    public static byte[] KRsmsnumberToCalledPartyBCD(String number) {
        return KRsmsnumberToCalledPartyBCDHelper(number, false);
    }

    /**
     * If includeCountryCode is true, an extra leading byte holds the
     * length of the rest of the result.
     */
    private static byte[] KRsmsnumberToCalledPartyBCDHelper(
            String number, boolean includeCountryCode) {
        if (number == null) {
            Log.d(LOG_TAG, "KRsmsnumberToCalledPartyBCDHelper : number is null");
            return null;
        }

        int numberLenReal = number.length();
        int numberLenEffective = numberLenReal;
        // Only the presence of '+' matters: it is skipped when packing and shows up only in the
        // type byte.
        boolean hasPlus = number.indexOf('+') != -1;
        byte[] result = null;

        if (hasPlus) numberLenEffective--;

        if (numberLenEffective == 0) return null;

        // Two digits per byte, rounded up. For example, 5 digits need 3 bytes; adding the type
        // byte gives 4, or 5 with the length byte.
        int resultLen = (numberLenEffective + 1) / 2;
        // for the address type byte
        int extraBytes = 1;

        if (includeCountryCode) extraBytes++;
        resultLen += extraBytes;

        result = new byte[resultLen];
        int digitCount = 0;

        for (int i = 0; i < numberLenReal; i++) {
            char c = number.charAt(i);

            if (c == '+') continue;

            int shift;

            // Even-indexed digits take the low nibble and odd-indexed digits the high nibble of
            // the same byte. Example: "821" packs as 0x28, then 0x01, which is padded to 0xF1.
            if ((digitCount & 0x01) == 1) {
                shift = 4;
            } else {
                shift = 0;
            }

            byte b = (byte) ((KRsmscharToBCD(c) & 0xf) << shift);
            result[extraBytes + (digitCount >> 1)] |= b;
            digitCount++;
        }

        if ((digitCount & 0x01) == 1) {
            // Fill in 0xf in the upper 4 bits of the last digit byte
            result[extraBytes + (digitCount >> 1)] |= 0xf0;
        }

        if (includeCountryCode) {
            // The length byte counts everything after itself: the type byte plus the digit bytes.
            result[0] = (byte) (resultLen - 1);
        }

        if (hasPlus) {
            // The type byte sits just before the digits: at index 0 normally, or at index 1 after
            // the length byte.
            result[extraBytes - 1] = (byte)0x91;
        } else {
            result[extraBytes - 1] = (byte)0x81;
        }
        return result;
    }
}
