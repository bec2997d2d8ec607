/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.pelvinia.xyhuser.module.home.multitype;

public class Commodity {
}
