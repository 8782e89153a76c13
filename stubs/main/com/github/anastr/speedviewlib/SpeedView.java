// Stand-in for the gauge of speedviewlib, not served here: keeps max speed and speed, draws a
// plain half circle with the value.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SpeedView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxSpeed = 100;
    private float speed;
    private boolean withTremble = true;

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    public boolean isWithTremble() {
        return withTremble;
    }

    /**
     * Only keeps the flag here; in speedviewlib, tremble also makes the needle shake slightly
     * around its speed.
     */
    public void setWithTremble(boolean withTremble) {
        this.withTremble = withTremble;
    }

    public float getSpeed() {
        return speed;
    }

    /** Moves to the speed, kept between 0 and the max speed; the move is not animated. */
    public void speedTo(float speed, long moveDuration) {
        this.speed = Math.max(0, Math.min(maxSpeed, speed));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth() / 2f, getHeight() - 10f) - 10f;
        RectF arc = new RectF(getWidth() / 2f - r, getHeight() - 10f - r, getWidth() / 2f + r, getHeight() - 10f + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(arc, 180, 180, false, paint);
        paint.setColor(Color.rgb(0, 150, 0));
        canvas.drawArc(arc, 180, 180 * speed / maxSpeed, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(48);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(Math.round(speed)), getWidth() / 2f, getHeight() - 20f, paint);
    }
}
