/*
 * Empty event; its type alone says that no newer version was found.
 */
package com.up366.ismart.common.event_bus;

public class UpgradeNotFoundNewVersion
{
}
