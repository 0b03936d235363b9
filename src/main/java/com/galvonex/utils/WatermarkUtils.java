/*
 * Sets a view's background to a drawable that tiles the signed-in user's name in faint black text
 * over the whole view. The name is read once, when apply runs, so a change of user needs another
 * apply.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dornemex.eas.eclite.model.CurrentUserHolder;

/** Marks a screen with the signed-in user's name, faintly repeated over it. */
public final class WatermarkUtils {
    private WatermarkUtils() {
    }

    public static void apply(Activity activity, View view) {
        if (view == null) {
            return;
        }
        String name = CurrentUserHolder.get().name;
        float density = activity.getResources().getDisplayMetrics().density;
        view.setBackground(new Drawable() {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public void draw(Canvas canvas) {
                if (name == null) return;
                paint.setColor(0x14000000);
                paint.setTextSize(14 * density);
                float step = 120 * density;
                // The text repeats every 120 dp both ways, with rows starting half a step down. A
                // 360 by 640 dp view gets columns at 0, 120 and 240 and rows at 60, 180, 300, 420
                // and 540: fifteen copies.
                for (float y = step / 2; y < getBounds().height(); y += step) {
                    for (float x = 0; x < getBounds().width(); x += step) {
                        canvas.drawText(name, x, y, paint);
                    }
                }
            }

            // Alpha and colour filters are ignored, and the text colour stays fixed.
            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        });
    }
}
