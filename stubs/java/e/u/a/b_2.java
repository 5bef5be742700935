package e.u.a;

/**
 * Stand-in for the UI library's pull-trigger action (its real name appears nowhere). Callbacks:
 * a() a pull began, b() it fell short, c() the action runs, e() do the work, d() it finished (after
 * f()). c_2 is the load-more action, b_3 the refresh action.
 */
public abstract class b_2 {
    private boolean running;

    protected b_2(int offset) {
    }

    public abstract void a();

    public abstract void b();

    public abstract void c();

    public abstract void d();

    public abstract void e();

    void trigger() {
        if (!running) {
            running = true;
            a();
            c();
            e();
        }
    }

    void fallShort() {
        a();
        b();
    }

    /** The work is done. */
    public void f() {
        running = false;
        d();
    }

    /** The work failed; the next pull or list end tries again. */
    public void loadFailed() {
        running = false;
    }

    public abstract static class c_2 extends b_2 {
        public c_2(int offset) {
            super(offset);
        }
    }

    public abstract static class b_3 extends b_2 {
        public b_3(int offset) {
            super(offset);
        }
    }
}
