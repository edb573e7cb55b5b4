/*
 * A callback contract for a unit of work that returns a result object.
 */
package com.up366.mobile.exercise.js;

public interface IRunnableResult {
    Object run();
}
