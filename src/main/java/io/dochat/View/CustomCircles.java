/*
 * Draws one anti-aliased filled circle in the colour passed to the constructor, centred in the
 * view.
 */
package io.dochat.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A filled circle of one colour, as large as the view allows.
 */
public class CustomCircles extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomCircles(Context context, int color) {
        super(context);
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the shorter side keeps the circle inside the view, so a view 100 by 60 pixels gives
        // radius 30.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
