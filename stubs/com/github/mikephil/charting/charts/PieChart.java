// Stand-in for MPAndroidChart v2 (a renderer, not served): keeps the data given it, draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHoleRadius(float percent) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setCenterTextSize(float size) {
    }

    /**
     * Ignored here. MPAndroidChart shows percent values.
     */
    public void setUsePercentValues(boolean enabled) {
    }
}
