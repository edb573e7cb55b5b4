/*
 * Declares a public class in the jsinterface package that has no fields or methods.
 */
package com.up366.mobile.book.jsinterface;

public class JSInterfaceV2 {
}
