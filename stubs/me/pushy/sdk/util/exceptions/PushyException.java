// Replaces me.pushy.sdk.util.exceptions.PushyException of the Pushy Android SDK (not on Maven
// Central): a failed Pushy call.
package me.pushy.sdk.util.exceptions;

public class PushyException extends Exception {
    public PushyException(String message) {
        super(message);
    }
}
