/*
 * Carries no fields; MineCollectionViewBinder takes it as its item type.
 */
package com.pelvinia.xyhuser.module.mine.multitype;

public class MineCollection {
}
