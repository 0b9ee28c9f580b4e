/*
 * Adds no members to ColorWidget; it serves only as a type marker.
 */
package com.zenbefen.android.model.widget;

public interface GradientColorWidget extends ColorWidget {
}
