// Stand-in for the host app's MessageUtils: emoticon code tables (char 20 + code in a text).
package com.tencent.mobileqq.service.message;

public class MessageUtils {
    /** Local emoticon index -> code on the wire (a permutation of 0..255). */
    public static final int[] encodeTable = new int[256];
    /** Wire code -> local emoticon index: the inverse of encodeTable. */
    public static final int[] decodeTable = new int[256];

    static {
        for (int i = 0; i < encodeTable.length; i++) {
            encodeTable[i] = (i * 167 + 13) % 256; // 167 is odd, so this is a permutation
            decodeTable[encodeTable[i]] = i;
        }
    }
}
