/*
 * Conversions for SIM file contents: hex text, packed BCD digits and sub-arrays.
 */
package com.lge.uicc;

public class EfUtils {
    /** Lowercase hex of the bytes; null for null. */
    public static String bytesToHexString(byte[] bytes) {
        return bytes == null ? null : bytesToHexString(bytes, 0, bytes.length);
    }

    /** Lowercase hex of length bytes from offset, clamped to the array; "" for null. */
    public static String bytesToHexString(byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (int i = Math.max(offset, 0); i < bytes.length && i < offset + length; i++) {
                sb.append(String.format("%02x", bytes[i] & 0xff));
            }
        }
        return sb.toString();
    }

    /** Two hex digits a byte; null for null or text of odd length. */
    public static byte[] hexStringToBytes(String s) {
        if (s == null || s.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static int hexStringToInt(String s) {
        return Integer.parseInt(s, 16);
    }

    public static String bcdToString(byte[] data) {
        return bcdToString(data, 0, data.length);
    }

    /** The digits of packed BCD, low nibble first, up to the first nibble above 9. */
    public static String bcdToString(byte[] data, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + length && i < data.length; i++) {
            int low = data[i] & 0x0f;
            if (low > 9) {
                break;
            }
            sb.append((char) ('0' + low));
            int high = (data[i] >> 4) & 0x0f;
            if (high > 9) {
                break;
            }
            sb.append((char) ('0' + high));
        }
        return sb.toString();
    }

    /** Bytes start to endInclusive; null for a range outside the array. */
    public static byte[] subarray(byte[] data, int start, int endInclusive) {
        if (data == null || start < 0 || endInclusive >= data.length || start > endInclusive) {
            return null;
        }
        byte[] sub = new byte[endInclusive - start + 1];
        System.arraycopy(data, start, sub, 0, sub.length);
        return sub;
    }
}
