/*
 * Carries no fields and is not referenced by the binders in this package.
 */
package com.pelvinia.xyhuser.module.mine.multitype;

public class MinePersonDetails {
}
