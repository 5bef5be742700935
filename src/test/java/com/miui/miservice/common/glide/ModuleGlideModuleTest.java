/*
 * Checks that Glide finds the app's Glide module: a request built from the application context
 * carries PREFER_RGB_565 as its decode format option.
 */
package com.miui.miservice.common.glide;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModuleGlideModuleTest {
    @Test
    public void glideFindsTheModuleAndDecodesRgb565() {
        assertEquals(DecodeFormat.PREFER_RGB_565, Glide.with(RuntimeEnvironment.getApplication()).load("x")
                .getOptions().get(Downsampler.DECODE_FORMAT));
    }
}
