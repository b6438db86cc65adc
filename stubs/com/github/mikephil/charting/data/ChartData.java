// Stand-in for MPAndroidChart v2 (a renderer, not served): keeps the data given it, draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<?>> {
    private final List<String> mXVals;
    private final List<T> mDataSets = new ArrayList<>();

    public ChartData(List<String> xVals) {
        mXVals = xVals;
    }

    public void addDataSet(T dataSet) {
        mDataSets.add(dataSet);
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    /**
     * Empty here; MPAndroidChart applies this formatter to every data set held.
     */
    public void setValueFormatter(PercentFormatter formatter) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }
}
