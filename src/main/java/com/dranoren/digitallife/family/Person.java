/*
 * Wraps a new or existing circle as a person. fromManagedCircle re-wraps the same Circle under the
 * same manager, so both wrappers share its state.
 */
package com.dranoren.digitallife.family;

/**
 * A ManagedCircle of CircleType.person.
 */
public class Person extends ManagedCircle {

    Person(PolicyManager _manager, String[] _roles, String name) {
        super(_manager, _roles, name, CircleType.person);
    }

    Person(PolicyManager _manager, Circle circle) {
        super(_manager, circle);
    }

    static Person fromManagedCircle(ManagedCircle circle) {
        return new Person(circle.getManager(), circle.getCircle());
    }
}
