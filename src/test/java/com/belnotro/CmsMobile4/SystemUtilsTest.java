/*
 * Checks SystemUtils under Robolectric. Vibrate must leave the system Vibrator running for 50 ms.
 * PhoneModel must add the manufacturer only when the model lacks it.
 */
package com.belnotro.CmsMobile4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void vibrateGivesFiftyMillisecondPulse() {
        SystemUtils.vibrate(context);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void phoneModelNamesMakerOnce() {
        ShadowBuild.setManufacturer("Abc");
        ShadowBuild.setModel("abc X1");
        // "abc X1" already begins with "Abc" when case is ignored, so the model is returned
        // unchanged.
        assertEquals("abc X1", SystemUtils.phoneModel(context));
        ShadowBuild.setModel("X1");
        // "X1" lacks the maker, so "Abc" is uppercased and prefixed with a space, giving "ABC X1".
        assertEquals("ABC X1", SystemUtils.phoneModel(context));
    }
}
