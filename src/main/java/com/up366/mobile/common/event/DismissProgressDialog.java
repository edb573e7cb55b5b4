/*
 * Marker event with no fields; posting an instance is the whole signal.
 */
package com.up366.mobile.common.event;

public class DismissProgressDialog {
}
