package com.pelvinia.xyhuser.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on number strings.
 */
public class BigDecimalUtil {

    /**
     * @return a * b, computed exactly and then converted to double. A null or empty operand
     * counts as 0.
     */
    public static double mul(String a, String b) {
        return toDecimal(a).multiply(toDecimal(b)).doubleValue();
    }

    private static BigDecimal toDecimal(String s) {
        return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
    }
}
