package com.zenbefen.android.themes.styles;

/**
 * The battery part of the Purchases style.
 */
public class Battery {
}
