// Stand-in for MPAndroidChart, which no registry here serves: only the members MainActivity calls.
package com.github.mikephil.charting.components;

public class Legend {
    public void setEnabled(boolean enabled) {
    }
}
