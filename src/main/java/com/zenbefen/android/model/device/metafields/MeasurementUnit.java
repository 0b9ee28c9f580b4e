/*
 * Fixed set of units a field can carry, grouped as temperature, percentage, length, mass, volume,
 * power, energy, electricity and time.
 */
package com.zenbefen.android.model.device.metafields;

/**
 * Units of measurement and cost meta fields; the constant names travel in the JSON.
 */
public enum MeasurementUnit {
    Celsius,
    Fahrenheit,
    Kelvin,
    Percentage,
    Millimeter,
    Centimeter,
    Meter,
    Kilometer,
    Inch,
    Foot,
    Mile,
    Gram,
    Kilogram,
    Pound,
    Milliliter,
    Liter,
    Gallon,
    Watt,
    Kilowatt,
    KilowattHour,
    Volt,
    Ampere,
    Second,
    Minute,
    Hour,
    Day
}
