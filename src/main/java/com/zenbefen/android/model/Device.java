/*
 * Describes one device: ids, name, vendor, board, token, connection times, status, icon, hardware
 * and OTA info, product details and an array of meta fields. The name lives in two places, the
 * name field and a name meta field. getName prefers the meta field and setName writes to both, so
 * the two stay in step once a name meta field exists. Meta fields are found by name, id or type
 * with linear searches over the array. copy merges values into fields that already exist by name,
 * and updateMetaField swaps in a field with the same id. Static find helpers look devices up by id
 * in a collection or an array.
 */
package com.zenbefen.android.model;

import com.zenbefen.android.model.device.DeviceOtaInfo;
import com.zenbefen.android.model.device.HardwareInfo;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.device.metafields.AbstractTextMetaField;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.enums.Status;

import java.util.Collection;

import utils.StringUtils;

public final class Device {

    public static final int DEFAULT_DEVICE_ID = 0;
    public static final int NO_DEVICE_ID = -1;

    public static final String DEFAULT_NAME = "New Device";

    /**
     * Starts empty so the lookups loop over nothing and return null before setMetaFields is
     * called.
     */
    private MetaField[] metaFields = new MetaField[0];

    private Status status = Status.OFFLINE;

    private long disconnectTime;
    private long connectTime;
    private long createdAt;
    private long dataReceivedAt;
    private long updatedAt;
    private long metadataUpdatedAt;
    private long activatedAt;

    private String activatedBy;

    private int id;
    /**
     * Stays -1 until setProductId is called.
     */
    private int productId = -1;

    private String name = DEFAULT_NAME;
    private String vendor;
    private String boardType;
    private String token;

    private String iconName;
    private boolean isUserIcon;
    private HardwareInfo hardwareInfo = new HardwareInfo();

    private DeviceOtaInfo deviceOtaInfo = new DeviceOtaInfo();

    private String productLogoUrl;
    private String productName;

    private ConnectionType connectionType = ConnectionType.ETHERNET;

    public Device() {
    }

    public Device(int id, String name, String boardType) {
        this.id = id;
        this.name = name;
        // Vendor starts out as the given name.
        this.vendor = name;
        this.boardType = boardType;
    }

    public void copy(MetaField[] metaFields) {
        // Only fields whose names already exist are updated; incoming fields with unknown names
        // are dropped, and the array size never changes.
        for (MetaField newMetaField : metaFields) {
            MetaField metaField = getMetaField(newMetaField.getName());
            if (metaField != null) {
                metaField.copy(newMetaField);
            }
        }
    }

    /**
     * Linear scan that returns the first device with the id, or null when none matches or the
     * collection is empty.
     */
    public static Device find(Collection<Device> devices, int deviceId) {
        for (Device device : devices) {
            if (device.getId() == deviceId) {
                return device;
            }
        }
        return null;
    }

    public static Device find(Device[] devices, int deviceId) {
        for (Device device : devices) {
            if (device.getId() == deviceId) {
                return device;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Device device = (Device) o;

        // Equality looks at the two times, id, status, name and icon name; hashCode uses only id,
        // which stays consistent because equal devices share an id.
        if (disconnectTime != device.disconnectTime) return false;
        if (connectTime != device.connectTime) return false;
        if (id != device.id) return false;
        if (status != device.status) return false;
        if (name != null ? !name.equals(device.name) : device.name != null) return false;
        return iconName != null ? iconName.equals(device.iconName) : device.iconName == null;
    }

    public long getActivatedAt() {
        return activatedAt;
    }

    public String getActivatedBy() {
        return activatedBy;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getDataReceivedAt() {
        return dataReceivedAt;
    }

    public DeviceOtaInfo getDeviceOtaInfo() {
        return deviceOtaInfo;
    }

    public long getDisconnectTime() {
        return disconnectTime;
    }

    public long getLastUpdateTime() {
        // Returns the later of the two timestamps; for example, connect 1000 and disconnect 2500
        // give 2500.
        return Math.max(connectTime, disconnectTime);
    }

    public HardwareInfo getHardwareInfo() {
        return hardwareInfo;
    }

    public String getIconName() {
        return iconName;
    }

    public int getId() {
        return id;
    }

    /**
     * Get all meta fields
     *
     * @return all meta fields
     */
    public MetaField[] getMetaFields() {
        // Replaces a null array, such as one set through setMetaFields(null), with an empty one
        // before returning it.
        if (metaFields == null) {
            metaFields = new MetaField[0];
        }
        return metaFields;
    }

    /**
     * Find meta field with given name
     *
     * @param name name of meta field
     * @return meta field or null
     */
    public <T extends MetaField> T getMetaField(String name) {
        // Matches names with StringUtils.equal and returns the first hit. The cast is unchecked,
        // so a caller that asks for the wrong subtype gets a ClassCastException where it uses the
        // result.
        for (MetaField metaField : metaFields) {
            if (StringUtils.equal(metaField.getName(), name)) {
                return (T) metaField;
            }
        }
        return null;
    }

    /**
     * Find meta field with given id
     *
     * @param id id of meta field
     * @return meta field or null
     */
    public MetaField getMetaField(int id) {
        for (MetaField metaField : metaFields) {
            if (metaField.getId() == id) {
                return metaField;
            }
        }
        return null;
    }

    /**
     * Find meta field with given type
     *
     * @param type type of meta field
     * @return meta field or null
     */
    public <T extends MetaField> T getMetaField(MetaFieldType type) {
        // Compares types by identity and returns the first field of that type.
        for (MetaField metaField : metaFields) {
            if (metaField.getType() == type) {
                return (T) metaField;
            }
        }
        return null;
    }

    public AbstractTextMetaField getNameMetaField() {
        // Looks up by the DeviceName type first and falls back to a field named "DEVICE NAME"; a
        // field found either way counts only if it is a text meta field.
        MetaField metaField = getMetaField(MetaFieldType.DeviceName);
        if (metaField == null) {
            metaField = getMetaField("DEVICE NAME");
        }
        if (metaField instanceof AbstractTextMetaField) {
            return (AbstractTextMetaField) metaField;
        }
        return null;
    }

    @Override
    public int hashCode() {
        // Uses id alone, so devices that differ only in times or status land in the same bucket.
        return id;
    }

    /**
     * Checks if the device is connected
     *
     * @param isHardware true to check by connect time, false to check by token
     * @return true connected
     */
    public boolean isConnected(boolean isHardware) {
        // Hardware connections are judged by a positive connect time; otherwise any non-null token
        // counts as connected.
        return isHardware ? connectTime > 0 : token != null;
    }

    public boolean isDefaultDevice() {
        return id == DEFAULT_DEVICE_ID;
    }

    public boolean isUserIcon() {
        return isUserIcon;
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public void setDataReceivedAt(long dataReceivedAt) {
        this.dataReceivedAt = dataReceivedAt;
    }

    public void setDisconnectTime(long disconnectTime) {
        this.disconnectTime = disconnectTime;
    }

    public void setHardwareInfo(HardwareInfo hardwareInfo) {
        this.hardwareInfo = hardwareInfo;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMetaFields(MetaField[] metaFields) {
        this.metaFields = metaFields;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getBoardType() {
        // The stored value "Generic" is shown as "Generic Board"; other values pass through
        // unchanged.
        if ("Generic".equals(boardType)) {
            return "Generic Board";
        }
        return boardType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        // A name meta field wins over the name field; a null value in whichever one is used gives
        // DEFAULT_NAME.
        AbstractTextMetaField nameMetaField = getNameMetaField();
        if (nameMetaField != null) {
            String value = nameMetaField.getValue();
            return value == null ? DEFAULT_NAME : value;
        }
        return name == null ? DEFAULT_NAME : name;
    }

    public void setName(String name) {
        // Null becomes DEFAULT_NAME, so neither the field nor the meta field receives null from
        // here.
        if (name == null) {
            name = DEFAULT_NAME;
        }
        this.name = name;
        AbstractTextMetaField nameMetaField = getNameMetaField();
        if (nameMetaField != null) {
            nameMetaField.setValue(name);
        }
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductLogoUrl(String productLogoUrl) {
        this.productLogoUrl = productLogoUrl;
    }

    public String getProductLogoUrl() {
        return productLogoUrl;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public long getMetadataUpdatedAt() {
        return metadataUpdatedAt;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setUserIcon(boolean isUserIcon) {
        this.isUserIcon = isUserIcon;
    }

    @Override
    public String toString() {
        return "Device{"
                + "id=" + id
                + ", name='" + name + '\''
                + ", vendor='" + vendor +
                '\'' + ", boardType='" + boardType +
                '\'' + ", token='" + token +
                '\'' + ", connectionType=" + connectionType +
                '}';
    }

    public void updateMetaField(MetaField newMetaField) {
        int id = newMetaField.getId();
        // Replaces the first field with the same id and stops; if no id matches, nothing changes
        // and the new field is not added.
        for (int i = 0, length = metaFields.length; i < length; i++) {
            if (metaFields[i].getId() == id) {
                metaFields[i] = newMetaField;
                break;
            }
        }
    }
}
