/*
 * Keeps per-widget-type queues of recycled views and of their BaseWidgetView holders for reuse.
 * recycle adds a view and a holder to separate lists for the type, each capped by maxPoolSize,
 * while obtainView and obtainHolder take from the front and return null when nothing is pooled.
 * Map, video and device tile widgets are never pooled.
 */
package com.zenbefen.android.widget.dashboard;

import android.view.View;

import app.widget.base.BaseWidgetView;

import com.zenbefen.android.model.enums.WidgetType;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pool of views and their holders for poolable widget types.
 */

class WidgetViewPool {

    /**
     * WidgetType to a LinkedList of View, and WidgetType to a LinkedList of BaseWidgetView; each
     * list is created on first access.
     */
    private final ConcurrentHashMap viewPools;
    private final ConcurrentHashMap holderPools;

    @SuppressWarnings("unchecked")
    private LinkedList getHolderPool(WidgetType widgetType) {
        LinkedList pool = (LinkedList) holderPools.get(widgetType);
        if (pool == null) {
            pool = new LinkedList();
            holderPools.put(widgetType, pool);
        }
        return pool;
    }

    @SuppressWarnings("unchecked")
    private LinkedList getViewPool(WidgetType widgetType) {
        LinkedList pool = (LinkedList)viewPools.get(widgetType);
        if (pool == null) {
            pool = new LinkedList();
            viewPools.put(widgetType, pool);
        }
        return pool;
    }

    /**
     * Cap per list: 1 for single-supported types, 10 for the display, controller and interface
     * groups, 5 for any other group.
     */
    private static int maxPoolSize(WidgetType widgetType) {
        if (widgetType.isSingleSupported()) {
            return 1;
        }
        switch (widgetType.getWidgetGroup()) {
            case DISPLAYS:
            case CONTROLLERS:
            case INTERFACE:
                return 10;
            default:
                return 5;
        }
    }

    private static boolean isPoolable(WidgetType widgetType) {
        switch (widgetType) {
            case MAP:
            case VIDEO:
            case DEVICE_TILES:
                return false;
            default:
                return true;
        }
    }

    public WidgetViewPool() {
        viewPools = new ConcurrentHashMap();
        holderPools = new ConcurrentHashMap();
    }

    /**
     * Removes each type's list from both maps and empties it, so later calls start with fresh
     * lists.
     */
    public void clearAll() {
        Enumeration enumeration = viewPools.keys();
        while (enumeration.hasMoreElements()) {
            WidgetType widgetType = (WidgetType)enumeration.nextElement();
            LinkedList pool = (LinkedList)viewPools.remove(widgetType);
            pool.clear();
        }
        enumeration = holderPools.keys();
        while (enumeration.hasMoreElements()) {
            WidgetType widgetType = (WidgetType)enumeration.nextElement();
            LinkedList pool = (LinkedList)holderPools.remove(widgetType);
            pool.clear();
        }
    }

    /**
     * Returns the oldest pooled view, or null when the type is not poolable or its list is empty.
     */
    View obtainView(WidgetType widgetType) {
        if (!isPoolable(widgetType)) {
            return null;
        }
        LinkedList pool = getViewPool(widgetType);

        if (pool.isEmpty()) {
            return null;
        } else {
            return (View) pool.removeFirst();
        }
    }

    /**
     * Same rules as obtainView, applied to the holder list.
     */
    BaseWidgetView obtainHolder(WidgetType widgetType) {
        if (!isPoolable(widgetType)) {
            return null;
        }
        LinkedList pool = getHolderPool(widgetType);

        if (pool.isEmpty()) {
            return null;
        } else {
            return (BaseWidgetView) pool.removeFirst();
        }
    }

    /**
     * View and holder are capped separately, so one can be kept while the other is dropped once
     * its list is full; a pooled view is made visible again first.
     */
    @SuppressWarnings("unchecked")
    void recycle(WidgetType widgetType, View view, BaseWidgetView baseWidgetView) {
        if (isPoolable(widgetType)) {
            LinkedList pool = getViewPool(widgetType);

            boolean accepted = pool.size() < maxPoolSize(widgetType);
            if (accepted) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
                pool.add(view);
            }

            pool = getHolderPool(widgetType);

            if (pool.size() < maxPoolSize(widgetType)) {
                pool.add(baseWidgetView);
            }
        }
    }
}
