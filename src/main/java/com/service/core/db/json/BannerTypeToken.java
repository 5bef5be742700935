package com.service.core.db.json;

import com.google.gson.reflect.TypeToken;
import com.miui.miservice.data.guide.GuideBannerData;

import java.util.ArrayList;

/**
 * The Gson type of the cached banner list.
 */
public class BannerTypeToken extends TypeToken<ArrayList<GuideBannerData>> {
}
