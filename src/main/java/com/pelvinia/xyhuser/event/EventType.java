/*
 * Defines int constants 0, 1 and 2 and a source-only IntDef annotation, What, so lint flags other
 * ints passed where What is applied.
 */
package com.pelvinia.xyhuser.event;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 事件类型
 */
public interface EventType {
   int ADDED = 0;
   int CHANGE = 1;
   int REMOVE = 2;
   @Retention(RetentionPolicy.SOURCE)
   @IntDef(value = {
      ADDED,
      CHANGE,
      REMOVE})
   public @interface What {};
}
