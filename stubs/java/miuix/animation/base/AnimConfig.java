package miuix.animation.base;

/**
 * Stand-in for the UI library's animation settings.
 */
public class AnimConfig {
    public final boolean enabled;

    public AnimConfig() {
        this(true);
    }

    public AnimConfig(boolean enabled) {
        this.enabled = enabled;
    }
}
