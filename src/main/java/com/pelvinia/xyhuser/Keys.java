/*
 * Holds two fixed string constants named as DES key values.
 */
package com.pelvinia.xyhuser;

public class Keys {
    public final static String DES_KEY = "DES_KEY_PLACEHOLDER";
    public final static String DES_KEY_PASSWORD = "DES_KEY_PASSWORD";
}
