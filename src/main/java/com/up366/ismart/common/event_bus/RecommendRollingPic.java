/*
 * Empty event; its type alone is the signal.
 */
package com.up366.ismart.common.event_bus;

public class RecommendRollingPic{

}
