/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.up366.ismart.mine.logic.register;

public class RegisterNotification {
}
