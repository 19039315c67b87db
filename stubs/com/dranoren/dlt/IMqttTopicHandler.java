// Replaces com.dranoren.dlt.IMqttTopicHandler of the maker's key library (not served).
package com.dranoren.dlt;

/** Receives the topic events of {@link DerivedKeyClient} (the MQTT connection's owner). */
public interface IMqttTopicHandler {
    void onSubscribeTopic(MqttTopic topic);

    void onDefaultTopics(MqttDefaultTopicEvent event);

    void onUnsubscribeTopic(MqttUnsubscribeEvent topic);

    void onUnsubscribeDefaultTopics(MqttUnsubscribeEvent topics);
}
