/*
 * Checks under Robolectric that the package's launch intent targets MainActivity, and that the
 * activity, built from that intent and taken through setup, inflates its settings, video and
 * creation views.
 */
package com.gartenia.glitchvideo_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.gartenia.glitchvideo_pro.glitchvideomaker.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsMainActivityWithItsControls() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.gartenia.glitchvideo_pro");
        // A package with no launcher activity gives a null intent, so this line would then fail
        // with a NullPointerException.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertNotNull(activity.findViewById(R.id.imageViewSettings));
        assertNotNull(activity.findViewById(R.id.layout_video));
        assertNotNull(activity.findViewById(R.id.layout_creation));
        // Throws ClassNotFoundException, failing the test, if this class cannot be loaded.
        Class.forName("app.text.LineSeparatorHelper");
    }
}
