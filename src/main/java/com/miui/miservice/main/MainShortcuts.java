/*
 * Declares an empty public class with no fields or methods.
 */
package com.miui.miservice.main;

public class MainShortcuts {
}
