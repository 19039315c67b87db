// Replaces com.dranoren.dlt.MqttTopic of the maker's key library (not served).
package com.dranoren.dlt;

/**
 * One MQTT topic of an app: its full name is "&lt;clientId&gt;/&lt;appDid&gt;/&lt;topic&gt;", the name a
 * publisher uses for that app's pushes to the phone whose client id is clientId.
 */
public class MqttTopic {
    private final String appDid;
    private final String topic;
    private final String packageName;

    public MqttTopic(String appDid, String topic, String packageName) {
        this.appDid = appDid;
        this.topic = topic;
        this.packageName = packageName;
    }

    public String getTopicString(String clientId) {
        return clientId + "/" + appDid + "/" + topic;
    }

    public String getAppDid() {
        return appDid;
    }

    public String getTopic() {
        return topic;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "MqttTopic{" + packageName + ": " + appDid + "/" + topic + "}";
    }
}
