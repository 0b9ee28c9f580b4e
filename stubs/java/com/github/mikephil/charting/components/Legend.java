// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.components;

/** The chart's legend (the chart draws none when it is disabled). */
public class Legend extends ComponentBase {
}
