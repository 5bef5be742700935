package miuix.blurdrawable;

public final class R {
    public static final class color {
        public static final int miuix_blurdrawable_view_fg_dark = 2131100217;
        public static final int miuix_blurdrawable_view_fg_light = 2131100218;
    }

    public static final class string {
        public static final int app_name = 2131755038;
    }
}
