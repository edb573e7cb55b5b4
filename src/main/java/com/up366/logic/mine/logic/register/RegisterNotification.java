/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.up366.logic.mine.logic.register;

public class RegisterNotification {
}
