// Stand-in for MPAndroidChart v2 (a renderer, not served): keeps the data given it, draws nothing.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals);
        addDataSet(dataSet);
    }
}
