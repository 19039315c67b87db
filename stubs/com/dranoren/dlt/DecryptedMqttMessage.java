// Replaces com.dranoren.dlt.DecryptedMqttMessage of the maker's key library (not served).
package com.dranoren.dlt;

import android.os.Parcel;
import android.os.Parcelable;

import duo.labs.webauthn.models.NotificationExtras;

import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One decrypted push. The decrypted payload is a CBOR map with these entries (all optional):
 * <ul>
 * <li>"id": the sender's id of the message (text; answers refer to it), default the MQTT id;</li>
 * <li>"kind": "approval" (needs the user's approval), "fido" (needs a FIDO assertion) or "info";</li>
 * <li>"title", "message", "domain" (the sender's domain): texts;</li>
 * <li>"challenge": text a FIDO push asks to be signed;</li>
 * <li>"fields": list of maps {"name", "desc", "type": STRING|INTEGER|FLOAT|BOOL, "default"};</li>
 * <li>"clear": the Clear extras, a map {"command", "signature" (hex Ed25519 signature of the
 * command), "body": map of text values, e.g. "challenge"}.</li>
 * </ul>
 * Travels between activities as the Parcelable extra "mqttMessageExtra".
 */
public class DecryptedMqttMessage implements Parcelable {
    public static final String EXTRA = "mqttMessageExtra";

    private final Map<String, Object> payload;
    private final int mqttId;
    private String packageName;
    private NotificationField[] fields;

    private DecryptedMqttMessage(Map<String, Object> payload, int mqttId) {
        this.payload = payload;
        this.mqttId = mqttId;
        Object list = payload.get("fields");
        List<NotificationField> parsed = new ArrayList<>();
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                if (item instanceof Map) {
                    parsed.add(NotificationField.fromMap((Map<?, ?>) item));
                }
            }
        }
        fields = parsed.toArray(new NotificationField[0]);
    }

    @SuppressWarnings("unchecked")
    public static DecryptedMqttMessage fromMqttMessage(MqttMessage message, Map map) {
        return new DecryptedMqttMessage(new HashMap<String, Object>(map), message != null ? message.getId() : 0);
    }

    public DecryptedMqttMessage setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    /** The decrypted CBOR map. */
    public Object getDecryptedPayload() {
        return payload;
    }

    public String getId() {
        String id = text(payload, "id");
        return id != null ? id : String.valueOf(mqttId);
    }

    public String getKind() {
        String kind = text(payload, "kind");
        return kind != null ? kind : "info";
    }

    public boolean isApprovalNotification() {
        return "approval".equals(getKind());
    }

    public boolean isFidoNotification() {
        return "fido".equals(getKind());
    }

    public String getTitle() {
        return text(payload, "title");
    }

    public String getMessage() {
        return text(payload, "message");
    }

    public String getDomain() {
        return text(payload, "domain");
    }

    public String getChallenge() {
        return text(payload, "challenge");
    }

    public boolean hasClearExtras() {
        return payload.get("clear") instanceof Map;
    }

    public String getClearCommand() {
        return hasClearExtras() ? text((Map<?, ?>) payload.get("clear"), "command") : null;
    }

    public String getSignature() {
        return hasClearExtras() ? text((Map<?, ?>) payload.get("clear"), "signature") : null;
    }

    /** A text value of the Clear extras' body; null when absent. */
    public String getBodyString(String key) {
        Object body = hasClearExtras() ? ((Map<?, ?>) payload.get("clear")).get("body") : null;
        return body instanceof Map ? text((Map<?, ?>) body, key) : null;
    }

    public NotificationField[] getFields() {
        return fields;
    }

    public void setFields(NotificationField[] fields) {
        this.fields = fields != null ? fields : new NotificationField[0];
    }

    public NotificationExtras toNotificationExtras() {
        return new NotificationExtras(getTitle(), getMessage(), getDomain());
    }

    private static String text(Map<?, ?> map, String key) {
        Object value = map.get(key);
        return value != null ? String.valueOf(value) : null;
    }

    @Override
    public String toString() {
        return String.format("DecryptedMqttMessage{id=%s, package=%s, kind=%s, title=%s, domain=%s, clear=%s, fields=%s}",
                getId(), packageName, getKind(), getTitle(), getDomain(), getClearCommand(), Arrays.toString(fields));
    }

    @SuppressWarnings("unchecked")
    protected DecryptedMqttMessage(Parcel in) {
        payload = new HashMap<>();
        in.readMap(payload, DecryptedMqttMessage.class.getClassLoader());
        mqttId = in.readInt();
        packageName = in.readString();
        fields = in.createTypedArray(NotificationField.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(payload);
        dest.writeInt(mqttId);
        dest.writeString(packageName);
        dest.writeTypedArray(fields, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DecryptedMqttMessage> CREATOR = new Creator<DecryptedMqttMessage>() {
        @Override
        public DecryptedMqttMessage createFromParcel(Parcel in) {
            return new DecryptedMqttMessage(in);
        }

        @Override
        public DecryptedMqttMessage[] newArray(int size) {
            return new DecryptedMqttMessage[size];
        }
    };
}
