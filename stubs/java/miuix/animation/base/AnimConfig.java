package miuix.animation.base;

/**
 * Stand-in for the UI library's animation settings.
 */
public class AnimConfig {
    public AnimConfig(boolean enabled) {
    }
}
