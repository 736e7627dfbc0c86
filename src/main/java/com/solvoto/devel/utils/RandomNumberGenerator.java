/*
 * Returns a pseudo-random int from 0 up to but not including range, which must be positive.
 */
package com.solvoto.devel.utils;

import java.util.Random;

public class RandomNumberGenerator {

    public static int generate(int range) {
        Random rn = new Random();
        return rn.nextInt(range);
    }

}
