/*
 * Defines nothing beyond Object's own members and stores no style data.
 */
package com.zenbefen.android.themes.styles.settings;

public class ProjectGuideStyle {
}
