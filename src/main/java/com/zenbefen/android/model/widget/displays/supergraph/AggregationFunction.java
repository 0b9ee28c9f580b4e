/*
 * Lists the aggregation functions a graph stream can choose from.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

/**
 * How the server aggregates a stream's values within one graph step.
 */
public enum AggregationFunction {
    AVG,
    MIN,
    MAX,
    SUM,
    MED,
    COUNT
}
