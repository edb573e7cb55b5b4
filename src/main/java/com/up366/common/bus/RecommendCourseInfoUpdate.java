/*
 * Has no members; an instance conveys information by its type alone.
 */
package com.up366.common.bus;

public class RecommendCourseInfoUpdate {

}
