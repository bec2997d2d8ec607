/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.pelvinia.xyhuser.entity;

public class RefrehUser {
}
