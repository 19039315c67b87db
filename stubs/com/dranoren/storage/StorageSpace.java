// Replaces the maker's com.dranoren.storage.StorageSpace (not published):
// the storage space (size tier) of a storage plan.
package com.dranoren.storage;

/** The constant names are the values that go into the plan's JSON. */
public enum StorageSpace {
    BASIC, LAKE, OCEAN
}
