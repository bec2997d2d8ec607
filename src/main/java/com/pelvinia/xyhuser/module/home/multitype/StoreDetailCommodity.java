/*
 * Declares an empty type with no fields or methods of its own.
 */
package com.pelvinia.xyhuser.module.home.multitype;

public class StoreDetailCommodity {
}
