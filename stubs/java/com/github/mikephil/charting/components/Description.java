// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.components;

/** The chart's description text (the chart draws none when it is disabled). */
public class Description extends ComponentBase {
}
