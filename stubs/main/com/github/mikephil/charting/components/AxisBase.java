// Stand-in for MPAndroidChart, which no registry here serves: only the members MainActivity calls.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/** The settings both axes share. */
public abstract class AxisBase {
    public void setEnabled(boolean enabled) {
    }

    public void setAxisLineColor(int color) {
    }

    public void setLabelCount(int count, boolean force) {
    }

    public void setTypeface(Typeface typeface) {
    }

    public void setTextColor(int color) {
    }

    public void setDrawGridLines(boolean enabled) {
    }
}
