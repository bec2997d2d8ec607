/*
 * Marker type with no fields or methods; an instance carries only its type.
 */
package com.pelvinia.xyhuser.event;

public class TokneInvalid {
}
