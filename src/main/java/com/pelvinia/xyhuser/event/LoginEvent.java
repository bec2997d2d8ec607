/*
 * Empty event; HomeActivity handles it by recording the current tab and recreating itself.
 */
package com.pelvinia.xyhuser.event;

public class LoginEvent {
   public LoginEvent() {
   }
}
