package miuix.folme;

public final class R {

    public static final class color {
        public static final int miuix_folme_color_blink_tint = 2131100225;
        public static final int miuix_folme_color_touch_tint = 2131100226;
        public static final int miuix_folme_color_touch_tint_dark = 2131100227;
        public static final int miuix_folme_color_touch_tint_dark_p1 = 2131100228;
        public static final int miuix_folme_color_touch_tint_dark_p2 = 2131100229;
        public static final int miuix_folme_color_touch_tint_dark_p3 = 2131100230;
        public static final int miuix_folme_color_touch_tint_light = 2131100231;
        public static final int miuix_folme_color_touch_tint_light_p1 = 2131100232;
        public static final int miuix_folme_color_touch_tint_light_p2 = 2131100233;
        public static final int miuix_folme_color_touch_tint_light_p3 = 2131100234;
    }

    public static final class id {
        public static final int miuix_animation_tag_foreground_color = 2131362046;
        public static final int miuix_animation_tag_init_layout = 2131362047;
        public static final int miuix_animation_tag_is_dragging = 2131362048;
        public static final int miuix_animation_tag_listview_pos = 2131362049;
        public static final int miuix_animation_tag_set_height = 2131362050;
        public static final int miuix_animation_tag_set_width = 2131362051;
        public static final int miuix_animation_tag_touch_listener = 2131362052;
        public static final int miuix_animation_tag_view_hover_corners = 2131362053;
        public static final int miuix_animation_tag_view_touch_corners = 2131362054;
        public static final int miuix_animation_tag_view_touch_padding_rect = 2131362055;
        public static final int miuix_animation_tag_view_touch_rect = 2131362056;
        public static final int miuix_animation_tag_view_touch_rect_gravity = 2131362057;
        public static final int miuix_animation_tag_view_touch_rect_location_mode = 2131362058;
        public static final int miuix_animation_tag_view_touch_rect_offset_x = 2131362059;
        public static final int miuix_animation_tag_view_touch_rect_offset_y = 2131362060;
    }
}
