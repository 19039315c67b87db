// Replaces com.dranoren.dlt.NotificationField of the maker's key library (not served).
package com.dranoren.dlt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * An editable field of a push: name, desc, type (a {@link NotificationFieldType} name), default
 * (text; "true"/"false" for BOOL) and the value the user set (null until set).
 */
public class NotificationField implements Parcelable {
    private final String name;
    private final String desc;
    private final NotificationFieldType type;
    private final String defaultValue;
    private String actualValue;

    public NotificationField(String name, String desc, NotificationFieldType type, String defaultValue) {
        this.name = name;
        this.desc = desc;
        this.type = type;
        this.defaultValue = defaultValue != null ? defaultValue : (type == NotificationFieldType.BOOL ? "false" : "");
    }

    /** From a payload map: {name, desc, type, default}; an unknown type is STRING. */
    static NotificationField fromMap(Map<?, ?> map) {
        NotificationFieldType type;
        try {
            type = NotificationFieldType.valueOf(String.valueOf(map.get("type")).toUpperCase());
        } catch (IllegalArgumentException e) {
            type = NotificationFieldType.STRING;
        }
        Object def = map.get("default");
        NotificationField field = new NotificationField(String.valueOf(map.get("name")),
                map.get("desc") != null ? String.valueOf(map.get("desc")) : "", type, def != null ? String.valueOf(def) : null);
        return field;
    }

    /** {name, type, value}: the value set, else the default. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("type", type.name());
        map.put("value", actualValue != null ? actualValue : defaultValue);
        return map;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public NotificationFieldType getType() {
        return type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getActualValue() {
        return actualValue;
    }

    public void setActualValue(String actualValue) {
        this.actualValue = actualValue;
    }

    @Override
    public String toString() {
        return name + "(" + type + ")=" + (actualValue != null ? actualValue : defaultValue);
    }

    protected NotificationField(Parcel in) {
        name = in.readString();
        desc = in.readString();
        type = NotificationFieldType.valueOf(in.readString());
        defaultValue = in.readString();
        actualValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(type.name());
        dest.writeString(defaultValue);
        dest.writeString(actualValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationField> CREATOR = new Creator<NotificationField>() {
        @Override
        public NotificationField createFromParcel(Parcel in) {
            return new NotificationField(in);
        }

        @Override
        public NotificationField[] newArray(int size) {
            return new NotificationField[size];
        }
    };
}
