/*
 * Declares DeviceCreator as an empty class with no fields or methods.
 */
package com.dranoren.digitallife.family;

public class DeviceCreator {
}
