/*
 * Declares no fields or methods, so its instances carry no data beyond their type.
 */
package com.up366.logic.common.event_bus;

public class TimerEvent
{
}
