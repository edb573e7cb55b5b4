/*
 * Empty marker event; its arrival is the entire signal.
 */
package com.up366.mobile.common.event;

public class GotoStudy {
}
