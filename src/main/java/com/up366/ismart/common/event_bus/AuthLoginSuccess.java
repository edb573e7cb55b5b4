/*
 * Empty event; its type alone tells receivers that login succeeded.
 */
package com.up366.ismart.common.event_bus;

public class AuthLoginSuccess {
}
