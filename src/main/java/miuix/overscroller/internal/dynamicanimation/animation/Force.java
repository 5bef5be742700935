/*
 * Declares an interface with no members of its own.
 */
package miuix.overscroller.internal.dynamicanimation.animation;

public interface Force {
}
