// Replaces com.dranoren.dlt.MqttUnsubscribeEvent of the maker's key library (not served).
package com.dranoren.dlt;

/** Drops one topic of a package, or all of its topics when the topic is null. */
public class MqttUnsubscribeEvent {
    private final String packageName;
    private final String topic;

    public MqttUnsubscribeEvent(String packageName, String topic) {
        this.packageName = packageName;
        this.topic = topic;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTopic() {
        return topic;
    }
}
