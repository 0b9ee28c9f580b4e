/*
 * Turns chart x-axis floats into date labels. Each value counts scale-sized steps from origin, and
 * configure sets the formatter, scale and origin together from a period. Until configure has been
 * called, every label is an empty string.
 */
package com.zenbefen.android.widget.dashboard.views.supergraph;

import android.content.Context;

import com.zenbefen.android.model.enums.GraphPeriod;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import org.joda.time.format.DateTimeFormatter;

class DateAxisFormatter implements IAxisValueFormatter {

    private DateTimeFormatter formatter;

    private long origin = 0;
    private long scale = 1000;

    long getOrigin() {
        return origin;
    }

    void configure(Context context, GraphPeriod period, long origin) {
        this.formatter = SuperGraphChartUtils.timeFormatter(context, period, true);
        this.scale  = period.granularity.scale;
        this.origin = origin;
    }

    void setOrigin(long origin) {
        this.origin = origin;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis1) {
        DateTimeFormatter formatter = this.formatter;
        if (formatter == null) {
            return "";
        }

        // The value is multiplied by scale before the cast to long. Example: origin 1000, scale
        // 1000 and value 2.5 give 1000 + 2500 = 3500.
        long time = origin + (long) (value * scale);

        return formatter.print(time);
    }

}
