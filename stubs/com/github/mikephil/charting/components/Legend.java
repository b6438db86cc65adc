// Stand-in for MPAndroidChart v2 (a renderer, not served): keeps the data given it, draws nothing.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition { RIGHT_OF_CHART }

    /**
     * Ignored here. MPAndroidChart moves the legend.
     */
    public void setPosition(LegendPosition position) {
    }

    public void setYEntrySpace(float space) {
    }

    public void setYOffset(float offset) {
    }
}
