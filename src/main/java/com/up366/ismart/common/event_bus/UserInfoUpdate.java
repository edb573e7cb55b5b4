/*
 * Empty event; its type alone signals that user info changed.
 */
package com.up366.ismart.common.event_bus;

public class UserInfoUpdate {
}
