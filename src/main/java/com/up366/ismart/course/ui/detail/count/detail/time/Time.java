/*
 * Empty public class with no fields or methods.
 */
package com.up366.ismart.course.ui.detail.count.detail.time;

public class Time {
}
