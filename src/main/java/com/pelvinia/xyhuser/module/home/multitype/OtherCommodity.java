/*
 * An empty class with no fields or methods; only its type carries meaning.
 */
package com.pelvinia.xyhuser.module.home.multitype;

public class OtherCommodity {
}
