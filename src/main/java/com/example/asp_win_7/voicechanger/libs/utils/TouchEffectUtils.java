/*
 * Adds a touch listener that halves a view's alpha on press and restores full opacity on release
 * or cancel.
 */
package com.example.asp_win_7.voicechanger.libs.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives a view a pressed look: dimmed while touched.
 */
public class TouchEffectUtils {

    public static void attach(View view) {
        // setOnTouchListener replaces any touch listener the view already had.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click and
                // long-click handling still run.
                return false;
            }
        });
    }
}
