/*
 * Static view helpers. Three start scale animations and return the ViewPropertyAnimator so callers
 * can chain a duration or listener. The others are a dp-to-pixel conversion and an external
 * storage mount check.
 */
package com.pelvera.coolwallpapers.util;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ScaleAnimations {
    private static int animationCount;
    private static int animationDuration;

    /**
     * A pivot at y = 0 is the top edge, so a later scaleY animation grows downward from there.
     */
    public static void resetScaleY(View view) {
        view.setScaleY(0.0f);
        view.setPivotY(0.0f);
    }

    public static ViewPropertyAnimator collapseToZero(View view) {
        return animateScaleXTo(view, 0);
    }

    public static ViewPropertyAnimator flattenVertically(View view) {
        return animateScaleXTo(view, 1);
    }

    /**
     * Both callers finish with scaleY at 0; only the final scaleX differs, 0 or 1. The start delay
     * is reset so that a delay left over from an earlier animation does not carry over.
     */
    private static ViewPropertyAnimator animateScaleXTo(View view, int xValue) {
        return view.animate().setStartDelay(0).scaleX(xValue).scaleY(0.0f);
    }

    public static ViewPropertyAnimator expandToFull(View view) {
        return view.animate().setStartDelay(0).scaleX(1.0f).scaleY(1.0f);
    }

    /**
     * Example: density 2.0 and 16 dp give 32 pixels. The result is not rounded.
     */
    public static float dpToPixels(Context context, float dpSize) {
        return context.getResources().getDisplayMetrics().density * dpSize;
    }

    public static boolean isExternalStorageMounted() {
        return "mounted".equals(Environment.getExternalStorageState());
    }

    static {
        animationCount = 0;
        animationDuration = 0;
    }
}
