package com.dranoren.digitallife.networking;

import android.content.Context;

import com.dranoren.mqtt.MqttAndroidClient;

/**
 * The service name is set right after construction and before any connect, so that the connection
 * runs through the app's foreground service.
 */
public class MqttForegroundClient extends MqttAndroidClient {
    // name of the (foreground) service associated with the application
    static public final String serviceName = "com.dranoren.digitallife.service.MqttForegroundService";

    public MqttForegroundClient(Context context, String serverURI, String clientId) {
        // do the default constructor
        super(context, serverURI, clientId);

        // then set the service name to work properly for persistent connectivity
        setServiceName(serviceName);
    }
}
