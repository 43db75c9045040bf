/* Small working replacement for MPAndroidChart's ChartData: the data sets one chart shows. */
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData<S extends DataSet<? extends Entry>> {

    private final List<S> dataSets;

    protected ChartData(List<S> dataSets) {
        this.dataSets = dataSets;
    }

    public List<S> getDataSets() {
        return dataSets;
    }
}
