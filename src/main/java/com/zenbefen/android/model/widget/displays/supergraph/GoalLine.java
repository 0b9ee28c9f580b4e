/*
 * Two-state setting: NONE hides the goal line and GOAL shows it.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

/**
 * Whether the super graph draws a goal line at its goal value.
 */
public enum GoalLine {
    NONE,
    GOAL
}
