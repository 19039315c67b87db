/*
 * Holds a membership record: a circle name, a DID and the circle's members as an array, set once
 * by the constructor and only read afterwards.
 */
package com.dranoren.digitallife.family;

public class CircleMembership {
    private String did;
    private String circle;
    private CircleMember[] members;

    public CircleMembership(String circle, String did, CircleMember[] members) {
        this.circle = circle;
        this.did = did;
        this.members = members;
    }

    public String getDid() {
        return did;
    }

    public String getCircle() {
        return circle;
    }

    public CircleMember[] getMembers() {
        return members;
    }
}
