/*
 * Lets a widget parse an incoming pin value for a given device itself, returning true when its
 * state changed.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.PinType;

/**
 * A widget that takes hardware values itself and tells whether it changed.
 */
public interface UpdateValueResultWidget {

    boolean updateValue(Project project, int deviceId, PinType pinType, int pinIndex, String value);
}
