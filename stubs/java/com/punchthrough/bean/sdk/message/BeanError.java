// Stand-in for com.punchthrough.bean.sdk.message.BeanError of the LightBlue Bean Android SDK
// (Punch Through), which no package registry serves.
package com.punchthrough.bean.sdk.message;

public enum BeanError {
    /** The Bean's serial service or characteristic was not found on the device. */
    MISSING_SERIAL_SERVICE,
    /** A serial write could not be started. */
    SERIAL_WRITE_FAILED
}
