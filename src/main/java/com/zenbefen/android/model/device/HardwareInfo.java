/*
 * Plain data holder for the device's self-description; copy lets an existing instance take over
 * another's values in place.
 */
package com.zenbefen.android.model.device;

/**
 * What the device reported about itself when it connected.
 */
public class HardwareInfo {

    public String version;
    public String zenbefenVersion;
    public String boardType;
    public String cpuType;
    public String connectionType;
    public String build;
    public String templateId;
    public int heartbeatInterval;

    /** Takes over every field of info. */
    public void copy(HardwareInfo info) {
        // A null source leaves every field as it was.
        if (info == null) {
            return;
        }
        this.version = info.version;
        this.zenbefenVersion = info.zenbefenVersion;
        this.boardType = info.boardType;
        this.cpuType = info.cpuType;
        this.connectionType = info.connectionType;
        this.build = info.build;
        this.templateId = info.templateId;
        // Every field is overwritten, nulls included, so a field added to the class must be added
        // here too.
        this.heartbeatInterval = info.heartbeatInterval;
    }
}
