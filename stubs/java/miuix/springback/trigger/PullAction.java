package miuix.springback.trigger;

/**
 * Stand-in for the UI library's pull-trigger action (its real name appears nowhere). Callbacks:
 * onPullStart() a pull began, onPullCancel() it fell short, onTrigger() the action runs, onPerform()
 * do the work, onComplete() it finished (after complete()). LoadMore is the load-more action,
 * Refresh the refresh action.
 */
public abstract class PullAction {
    private boolean running;

    protected PullAction(int offset) {
    }

    public abstract void onPullStart();

    public abstract void onPullCancel();

    public abstract void onTrigger();

    public abstract void onComplete();

    public abstract void onPerform();

    void trigger() {
        if (!running) {
            running = true;
            onPullStart();
            onTrigger();
            onPerform();
        }
    }

    void fallShort() {
        onPullStart();
        onPullCancel();
    }

    /** The work is done. */
    public void complete() {
        running = false;
        onComplete();
    }

    /** The work failed; the next pull or list end tries again. */
    public void loadFailed() {
        running = false;
    }

    public abstract static class LoadMore extends PullAction {
        public LoadMore(int offset) {
            super(offset);
        }
    }

    public abstract static class Refresh extends PullAction {
        public Refresh(int offset) {
            super(offset);
        }
    }
}
