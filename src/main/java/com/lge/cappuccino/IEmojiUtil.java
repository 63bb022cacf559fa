/*
 * Declares emoji and text-mark checks that implementations supply, most offered both for a
 * CharSequence and, where an index is taken, for a raw char array.
 */
package com.lge.cappuccino;

public interface IEmojiUtil {

    public int lengthEmoji(CharSequence text);
    public boolean hasEmoji(CharSequence text);
    public boolean hasSurrogatePairEmoji(CharSequence text);

    public boolean isInEmojiUnicodeTable(char ch);
    /**
     * A char argument binds to the char overload, so pass an int to test code points above 0xFFFF.
     */
    public boolean isInEmojiUnicodeTable(int ch);
    public boolean quickRejectEmojiCode(char ch);

    public boolean isInCountryCodeTable(CharSequence text, int index);
    public boolean isInCountryCodeTable(char[] text, int index);

    public boolean isDiacriticalMark(CharSequence text, int index);
    public boolean isDiacriticalMark(char[] text, int index);
}
