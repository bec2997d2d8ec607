/*
 * Immutable holder for one id string, set in the constructor.
 */
package com.pelvinia.xyhuser.event;

public class RepostOrderEvent {
   public final String id;
   public RepostOrderEvent(String id){
      this.id=id;
   }
}
