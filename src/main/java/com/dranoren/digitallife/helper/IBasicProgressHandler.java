/*
 * Receives progress as a single percentage value.
 */
package com.dranoren.digitallife.helper;

public interface IBasicProgressHandler {
    public void onProgress(float percent);
}
