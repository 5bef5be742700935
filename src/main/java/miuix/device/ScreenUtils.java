/*
 * Empty class with no members beyond the default constructor.
 */
package miuix.device;

public class ScreenUtils {}
