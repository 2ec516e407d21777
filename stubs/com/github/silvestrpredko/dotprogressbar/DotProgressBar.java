// Stand-in for the DotProgressBar library, which no registry here serves: a View that shows it
// is busy with a row of three dots, one of them lit in turn while it is visible.
package com.github.silvestrpredko.dotprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lit;

    public DotProgressBar(Context context) {
        this(context, null);
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth() / 6f, getHeight() / 2f);
        for (int i = 0; i < 3; i++) {
            paint.setColor(i == lit ? Color.rgb(255, 111, 0) : Color.GRAY);
            canvas.drawCircle(getWidth() * (2 * i + 1) / 6f, getHeight() / 2f, radius * 0.8f, paint);
        }
        if (getVisibility() == VISIBLE) {
            lit = (lit + 1) % 3;
            postInvalidateDelayed(300);
        }
    }
}
