/*
 * An empty class with no fields or methods.
 */
package com.up366.mobile.book.jsinterface;

public class JSInterfaceV5 {
}
