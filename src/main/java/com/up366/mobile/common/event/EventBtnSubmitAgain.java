/*
 * Empty marker event; posting an instance is the whole signal, with no payload.
 */
package com.up366.mobile.common.event;

public class EventBtnSubmitAgain {
}
