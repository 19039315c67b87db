/*
 * Wraps a new or existing circle as a location. fromManagedCircle re-wraps the same Circle object
 * under the same manager, so both wrappers share it.
 */
package com.dranoren.digitallife.family;

/**
 * A ManagedCircle of CircleType.location.
 */
public class Location extends ManagedCircle {

    Location(PolicyManager _manager, String[] _roles, String name) {
        super(_manager, _roles, name, CircleType.location);
    }

    Location(PolicyManager _manager, Circle circle) {
        super(_manager, circle);
    }

    static Location fromManagedCircle(ManagedCircle circle) {
        return new Location(circle.getManager(), circle.getCircle());
    }
}
