/*
 * Small device helpers that give a short haptic pulse and a display name for the phone model.
 */
package com.belnotro.CmsMobile4;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.VibratorManager;

public class SystemUtils {

    public static void vibrate(Context context)
    {
        VibratorManager vibratorManager = (VibratorManager)context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
        // Fires one 50 ms vibration at the default amplitude on the default vibrator.
        vibratorManager.getDefaultVibrator().vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
    }

    public static String phoneModel(Context context)
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The case-insensitive prefix test avoids repeating the brand: model "acme X1" is returned
        // as is, while model "X1" becomes "ACME X1".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        } else {
            return manufacturer.toUpperCase() + " " + model;
        }
    }
}
