/*
 * HomeActivity hands the music text to its speech synthesizer; the no-argument form leaves it
 * empty.
 */
package com.pelvinia.xyhuser.event;

/**
 * 推送消息，语音播放
 */
public class SpeekEvent {
   public String music="";

   public SpeekEvent(){

   }

   public SpeekEvent(String music) {
      this.music = music;
   }

}
