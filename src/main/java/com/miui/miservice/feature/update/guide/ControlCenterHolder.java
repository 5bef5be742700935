/*
 * Process-wide static state shared by the 12.5 guide pages, kept only for the life of the process,
 * plus lookups from a page type to its title and icon.
 */
package com.miui.miservice.feature.update.guide;

import android.content.Context;

import com.miui.miservice.R;

/**
 * The 12.5 guide's shared state: the back end's control-centre setting, the notification sound
 * chosen on the ring page, and each native page's title and icon (100 ring, 101 control centre,
 * 102 privacy, 103 note).
 */
public class ControlCenterHolder {
    public static final int TYPE_RING = 100;

    public static String showControlCenter;
    public static String ringPath;
    public static int ringType;
    public static String ringTemplate;

    public static CharSequence getTitle(Context context, int type) {
        // The type is shifted by TYPE_RING to index the title array, e.g. type 102 reads entry 2,
        // so the array needs an entry for each type from 100 upward.
        return context.getResources().getTextArray(R.array.miui_main_ota_detail_titles)[type - TYPE_RING];
    }

    public static int getIconRes(int type) {
        switch (type) {
            case TYPE_RING:
                return R.drawable.miui_main_ota_detail_icon_ring;
            case 101:
                return R.drawable.miui_main_ota_detail_icon_control_center;
            case 102:
                return R.drawable.miui_main_ota_detail_icon_privacy;
            default:
                // Every type other than 100 to 102, including 103, gets the note icon.
                return R.drawable.miui_main_ota_detail_icon_note;
        }
    }
}
