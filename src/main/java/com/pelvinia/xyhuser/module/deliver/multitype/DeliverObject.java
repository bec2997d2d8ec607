/*
 * Item type with no fields, used as the data for each row that DeliverObjectViewBinder renders.
 */
package com.pelvinia.xyhuser.module.deliver.multitype;

public class DeliverObject {
}
