/*
 * Marker event with no data, posted only by its type.
 */
package com.up366.mobile.common.event;

public class AuthLoginout {
}
