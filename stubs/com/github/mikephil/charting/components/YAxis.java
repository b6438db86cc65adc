// Stand-in for MPAndroidChart v2 (a renderer, not served): keeps the data given it, draws nothing.
package com.github.mikephil.charting.components;

public class YAxis {
    /**
     * Only LEFT here. MPAndroidChart also has RIGHT.
     */
    public enum AxisDependency { LEFT }
}
