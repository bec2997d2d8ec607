/*
 * Empty event HomeActivity posts on EventBus after storing refreshed user data.
 */
package com.pelvinia.xyhuser.event;

public class UserInfoUpdateEvent {
}
