/*
 * Has no fields or methods, so only its type can carry meaning.
 */
package com.up366.common.bus;

public class NetStatusChangeEvent {

}
