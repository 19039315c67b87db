// Replaces com.dranoren.dlt.MqttDefaultTopicEvent of the maker's key library (not served).
package com.dranoren.dlt;

/** Asks the MQTT owner to route the default topics of a package whose app DID is appDid. */
public class MqttDefaultTopicEvent {
    private final String packageName;
    private final String appDid;

    public MqttDefaultTopicEvent(String packageName, String appDid) {
        this.packageName = packageName;
        this.appDid = appDid;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppDid() {
        return appDid;
    }
}
