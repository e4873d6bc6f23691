/*
 * Reads and sets single bits of int and long values at position k; setBit returns a new value and
 * leaves its argument unchanged.
 */
package com.utils;

public class BitUtils {
    public static Boolean getBit(int n, int k) {
        return (n & (1 << k)) != 0;
    }

    public static int setBit(int n, int k, Boolean value) {
        // Java masks int shift counts to their low five bits, so k = 33 addresses bit 1; setBit(5,
        // 1, true) gives 7.
        int bit = 1 << k;
        if(value==true)
            return (n | (bit));
        else
            return (n&~(bit));
    }

    /**
     * The long shift uses k modulo 64.
     */
    public static Boolean getBit(Long n, int k) {
        return (n & ((long) 1 << (long) k)) != 0;
    }

    public static long setBit(long n, int k, Boolean value) {
        long bit = 1L << k;
        if(value==true)
            return (n | (bit));
        else
            return (n&~(bit));
    }
}
