/*
 * Declares an empty class with no fields or methods, so its instances carry only their type.
 */
package com.pelvinia.xyhuser.entity;

public class NewPersonOrderEvent {
}
