// Replaces com.dranoren.dlt.NotificationFieldType of the maker's key library (not served).
package com.dranoren.dlt;

/** Type of an editable field of a push notification; the names are the wire values. */
public enum NotificationFieldType {
    STRING, INTEGER, FLOAT, BOOL
}
