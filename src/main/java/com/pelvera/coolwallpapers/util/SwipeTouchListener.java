/*
 * Turns touch events on a view into left or right swipe callbacks for subclasses to override.
 * onTouch passes each event to a GestureDetector whose listener claims every down event, so a
 * later fling is reported. On a mostly horizontal fling it calls onSwipeRight or onSwipeLeft. The
 * base callbacks do nothing.
 */
package com.pelvera.coolwallpapers.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private GestureListener() {
        }

        GestureListener(byte ignored) {
            this();
        }

        @Override
        public final boolean onDown(MotionEvent e) {
            // Returning true on down lets the detector keep tracking the gesture and later report
            // onFling.
            return true;
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Ties count as vertical, so a fling with equal x and y travel never triggers a
                // swipe.
                if (Math.abs(diffX) <= Math.abs(diffY)) {
                    // Vertical swipes are ignored
                    if (Math.abs(diffY) > 100.0f) {
                        Math.abs(velocityY);
                    }
                } else if (Math.abs(diffX) > 100.0f && Math.abs(velocityX) > 100.0f) {
                    // Reached only when horizontal distance and speed both exceed 100. For
                    // example, dx = -150 px at -300 px/s calls onSwipeLeft, while dx = 150 px at
                    // 80 px/s calls nothing.
                    if (diffX > 0.0f) {
                        SwipeTouchListener.this.onSwipeRight();
                    } else {
                        SwipeTouchListener.this.onSwipeLeft();
                    }
                }
                return true;
            } catch (Exception exception) {
                exception.printStackTrace();
                return false;
            }
        }
    }

    public SwipeTouchListener(Context context) {
        // The byte argument only selects the package-visible constructor, which delegates to the
        // private one.
        this.gestureDetector = new GestureDetector(context, new GestureListener((byte) 0));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }
}
