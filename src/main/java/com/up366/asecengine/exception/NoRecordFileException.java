/*
 * Checked exception with no fields or methods; only the implicit no-argument constructor exists.
 */
package com.up366.asecengine.exception;

public class NoRecordFileException extends Exception {

}
