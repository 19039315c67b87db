// Replaces the maker's com.dranoren.storage.StorageClass (not published):
// the storage class (speed tier) of a storage plan.
package com.dranoren.storage;

/** The constant names are the values that go into the plan's JSON. */
public enum StorageClass {
    BASIC, FAST, PREMIUM
}
