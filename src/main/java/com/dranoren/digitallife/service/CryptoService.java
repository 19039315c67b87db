package com.dranoren.digitallife.service;

import com.dranoren.dlt.CryptoKeysService;

/**
 * The key service of this Life app: the key library's service, started beside the MQTT
 * connection so that the app's key clients have it running.
 */
public class CryptoService extends CryptoKeysService {
}
