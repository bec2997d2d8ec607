/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelvinia.xyhuser.module.home.multitype;

public class HomeCommodity {
}
