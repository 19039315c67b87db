/*
 * Family is a ManagedCircle fixed to CircleType.family. It is built from roles and an optional
 * name that defaults to "Family", or wraps an existing circle, as fromManagedCircle does.
 */
package com.dranoren.digitallife.family;

public class Family extends ManagedCircle {

    Family(PolicyManager _manager, String[] _roles, String name) {
        super(_manager, _roles, name, CircleType.family);
    }

    Family(PolicyManager _manager, String[] _roles) {
        super(_manager, _roles, "Family", CircleType.family);
    }

    Family(PolicyManager _manager, Circle circle) {
        super(_manager, circle);
    }

    static Family fromManagedCircle(ManagedCircle circle) {
        return new Family(circle.getManager(), circle.getCircle());
    }
}
