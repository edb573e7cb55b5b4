/*
 * Declares one method, release, taking no arguments and returning nothing.
 */
package com.up366.logic.mine.logic.authlogin;

public interface IReleaseable {
    void release();
}
