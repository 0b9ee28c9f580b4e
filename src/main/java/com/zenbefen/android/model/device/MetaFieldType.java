/*
 * Enumerates the kinds of metadata field and maps each kind to the MetaField subclass that
 * implements it. find turns a name string into a constant, and getMetafieldClass returns the class
 * for a constant. Both fall back to the plain text kind. MetaField parcels a type as its ordinal,
 * so the order of these constants is part of the parcel format.
 */
package com.zenbefen.android.model.device;

import com.zenbefen.android.model.device.metafields.AddressMetaField;
import com.zenbefen.android.model.device.metafields.ContactMetaField;
import com.zenbefen.android.model.device.metafields.CoordinatesMetaField;
import com.zenbefen.android.model.device.metafields.CostMetaField;
import com.zenbefen.android.model.device.metafields.DeviceNameMetaField;
import com.zenbefen.android.model.device.metafields.DeviceOwnerMetaField;
import com.zenbefen.android.model.device.metafields.DeviceReferenceMetaField;
import com.zenbefen.android.model.device.metafields.EmailMetaField;
import com.zenbefen.android.model.device.metafields.ListMetaField;
import com.zenbefen.android.model.device.metafields.LocationMetaField;
import com.zenbefen.android.model.device.metafields.MeasurementUnitMetaField;
import com.zenbefen.android.model.device.metafields.MultiTextMetaField;
import com.zenbefen.android.model.device.metafields.NumberMetaField;
import com.zenbefen.android.model.device.metafields.RangeTimeMetaField;
import com.zenbefen.android.model.device.metafields.ShiftMetaField;
import com.zenbefen.android.model.device.metafields.SwitchMetaField;
import com.zenbefen.android.model.device.metafields.TemplateIdMetaField;
import com.zenbefen.android.model.device.metafields.TextMetaField;
import com.zenbefen.android.model.device.metafields.TimeMetaField;
import com.zenbefen.android.model.device.metafields.TimeZoneMetaField;

/**
 * Reordering or inserting constants changes ordinals, and MetaField reads a parcelled type back by
 * ordinal through values().
 */
public enum MetaFieldType {

    MultiText,
    Text,
    Number,
    Range,
    Shift,
    Switch,
    Cost,
    Contact,
    Measurement,
    Time,
    Coordinates,
    Address,
    List,
    DeviceReference,
    Email,
    Location,
    Tz,
    DeviceName,
    DeviceOwner,
    TemplateId;

    /**
     * Matches on toString, which for these constants is the exact, case-sensitive constant name.
     * For example, "Tz" gives Tz, while "tz", an unknown name or null finds no match and falls
     * through to Text.
     */
    public static MetaFieldType find(String name) {
        for (MetaFieldType type : MetaFieldType.values()) {
            if (type.toString().equals(name)) {
                return type;
            }
        }
        return MetaFieldType.Text;
    }

    /**
     * Every constant has its own case. Some names differ from their class: Range maps to
     * RangeTimeMetaField, Measurement to MeasurementUnitMetaField and Tz to TimeZoneMetaField.
     */
    public Class<? extends MetaField> getMetafieldClass() {
        switch (this) {
            case MultiText:
                return MultiTextMetaField.class;
            case Text:
                return TextMetaField.class;
            case Number:
                return NumberMetaField.class;
            case Range:
                return RangeTimeMetaField.class;
            case Shift:
                return ShiftMetaField.class;
            case Switch:
                return SwitchMetaField.class;
            case Cost:
                return CostMetaField.class;
            case Contact:
                return ContactMetaField.class;
            case Measurement:
                return MeasurementUnitMetaField.class;
            case DeviceName:
                return DeviceNameMetaField.class;
            case Time:
                return TimeMetaField.class;
            case Coordinates:
                return CoordinatesMetaField.class;
            case Address:
                return AddressMetaField.class;
            case List:
                return ListMetaField.class;
            case DeviceReference:
                return DeviceReferenceMetaField.class;
            case Email:
                return EmailMetaField.class;
            case Location:
                return LocationMetaField.class;
            case Tz:
                return TimeZoneMetaField.class;
            case DeviceOwner:
                return DeviceOwnerMetaField.class;
            case TemplateId:
                return TemplateIdMetaField.class;
        }
        // Reached only if a constant has no case above, for instance one added later. Java also
        // needs a return after a switch statement.
        return TextMetaField.class;
    }

}
