package app.service.core.main.update.guide;

/**
 * The 12.5 guide's current page lets the user continue.
 */
public class ContinueEnableEvent {
}
