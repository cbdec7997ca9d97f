/*
 * Builds random strings of lowercase letters and digits, and random six-digit numbers.
 */
package com.alrotra.latest_games.util;

import java.util.Random;

public class RandomUtil {
    private static final int default_length = 20;


    private static final char[] symbols = new char[36];

    private static final Random random = new Random();

    static {
        // Indexes 0 to 9 get '0' to '9' and 10 to 35 get 'a' to 'z'; for example, index 12 gives
        // 'a' + 2 = 'c'.
        for (int idx = 0; idx < 10; ++idx)
            symbols[idx] = (char) ('0' + idx);
        for (int idx = 10; idx < 36; ++idx)
            symbols[idx] = (char) ('a' + idx - 10);
    }

    public static String generate(int length) {

        // Zero or negative lengths throw; generate() uses the default length of 20.
        if (length < 1) {

            throw new IllegalArgumentException("length < 1: " + length);

        }

        char[] tempBuf = new char[length];

        for (int idx = 0; idx < tempBuf.length; ++idx)

            tempBuf[idx] = symbols[random.nextInt(symbols.length)];

        return new String(tempBuf);
    }

    public static String generate() {

        char[] tempBuf = new char[default_length];

        for (int idx = 0; idx < tempBuf.length; ++idx)

            tempBuf[idx] = symbols[random.nextInt(symbols.length)];

        return new String(tempBuf);
    }

    public static long nextLong() {

        // Math.random() lies in [0, 1), so the floor runs from 0 to 899999 and the result from
        // 100000 to 999999; for example, 0.5 gives 450000 + 100000 = 550000.
        return (long) Math.floor(Math.random() * 900000L) + 100000L;
    }
}
