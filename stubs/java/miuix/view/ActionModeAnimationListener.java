package miuix.view;

/**
 * Stand-in for the UI library's action-mode animation listener (a type only).
 */
public interface ActionModeAnimationListener {
}
