// Replaces com.dranoren.dlt.IRemoteErrorHandler of the maker's key library (not served).
package com.dranoren.dlt;

import android.os.RemoteException;

import java.io.IOException;

/** Errors and notifications reported by the key client and the storage services. */
public interface IRemoteErrorHandler {
    void onGenericError(Exception e);

    void onRemoteError(RemoteException remoteException);

    void onIOError(IOException ioe);

    void onNotificationReceived(DecryptedMqttMessage message);
}
