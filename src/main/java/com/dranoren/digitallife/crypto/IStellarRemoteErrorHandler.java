package com.dranoren.digitallife.crypto;

import com.dranoren.dlt.IRemoteErrorHandler;

/**
 * Error handler of the wallet code: the key client's errors plus toasts the wallet asks for by
 * string resource.
 */
public interface IStellarRemoteErrorHandler extends IRemoteErrorHandler {
    void onToastStringResource(int resId);
}
