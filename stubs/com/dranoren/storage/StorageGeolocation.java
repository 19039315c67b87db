// Replaces the maker's com.dranoren.storage.StorageGeolocation (not published):
// the geolocation tier of a storage plan.
package com.dranoren.storage;

/** The constant names are the values that go into the plan's JSON. */
public enum StorageGeolocation {
    BASIC, PREMIUM
}
