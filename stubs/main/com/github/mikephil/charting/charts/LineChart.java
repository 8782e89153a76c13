// Stand-in for MPAndroidChart, which no registry here serves: only the members MainActivity calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/** Draws its first data set as a plain line, x over the entries' range, y between the left axis' min and max. */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private float left, top, right, bottom;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    /**
     * Does nothing here; in MPAndroidChart it recomputes ranges and offsets from the data.
     */
    public void notifyDataSetChanged() {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    /**
     * No animation here, unlike MPAndroidChart.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - left - right, h = getHeight() - top - bottom;
        if (data == null || data.getDataSetCount() == 0 || data.getDataSetByIndex(0).getEntryCount() < 2) {
            return;
        }
        LineDataSet set = data.getDataSetByIndex(0);
        List<Entry> values = set.getValues();
        float minX = values.get(0).getX(), spanX = Math.max(1, values.get(values.size() - 1).getX() - minX);
        // The y range is the left axis' set values, 0 to 100 unless set; MPAndroidChart computes
        // an unset range from the data.
        float minY = axisLeft.getAxisMinimum(), spanY = axisLeft.getAxisMaximum() - minY;
        paint.setStrokeWidth(3);
        paint.setColor(set.getColor());
        for (int i = 1; i < values.size(); i++) {
            Entry a = values.get(i - 1), b = values.get(i);
            canvas.drawLine(left + w * (a.getX() - minX) / spanX, top + h * (1 - (a.getY() - minY) / spanY),
                    left + w * (b.getX() - minX) / spanX, top + h * (1 - (b.getY() - minY) / spanY), paint);
        }
    }
}
