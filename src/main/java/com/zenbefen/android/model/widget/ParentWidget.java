/*
 * Lets code reach child widgets by id, by a membership test, as a plain List, or as a WidgetList.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.WidgetList;

import java.util.List;

/**
 * A widget that holds child widgets (e.g. the device tiles' per-template widgets).
 */
public interface ParentWidget {

    boolean contains(Widget widget);

    List<Widget> getAllWidgets();

    Widget getWidget(int widgetId);

    WidgetList getWidgets();
}
