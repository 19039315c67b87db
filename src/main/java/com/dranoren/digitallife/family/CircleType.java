/*
 * Lists circle kinds and converts them to UI kind names: "Family" maps to family by lowercasing,
 * and location maps back to "Location" by capitalizing.
 */
package com.dranoren.digitallife.family;

public enum CircleType {
    family,
    location,
    person,
    device;

    public static CircleType fromUiPolicyKind(String containerKind)
    {
        return  CircleType.valueOf(containerKind.toLowerCase());
    }

    public static String toUiPolicyKind(CircleType circleType) {
        String ct = circleType.name();

        return ct.substring(0,1).toUpperCase() + ct.substring(1);
    }

}
