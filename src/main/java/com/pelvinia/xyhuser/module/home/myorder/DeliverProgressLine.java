/*
 * Data-free marker; adding one to a list makes the adapter draw a connector line through
 * DeliverProgressLineViewBinder.
 */
package com.pelvinia.xyhuser.module.home.myorder;

public class DeliverProgressLine {
    public DeliverProgressLine() {
    }
}
