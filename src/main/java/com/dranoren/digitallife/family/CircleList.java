/*
 * Holds the circles returned by a list request in a plain array; each change builds a new array
 * rather than editing in place, and the name and DID sets are rebuilt on every call.
 */
package com.dranoren.digitallife.family;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CircleList {
    private Circle[] circles;

    private static final String TAG = "CircleList";

    public CircleList(Circle[] _circles) {
        circles = _circles;
    }

    public Circle[] getCircles() {
        return circles;
    }

    Set<String> getCircleNames() {
        Set<String> names = new HashSet<String>();
        for (Circle c : circles) {
            names.add(c.getName());
        }

        return names;
    }

    Set<String> getCircleDids() {
        Set<String> dids = new HashSet<String>();
        for (Circle c : circles) {
            dids.add(c.getDid());
        }

        return dids;
    }

    public int size() {
        return circles.length;
    }

    /**
     * Drops every circle whose DID matches, not just the first; does nothing when the DID is
     * absent.
     */
    void remove(Circle c) {
        if (getCircleDids().contains(c.getDid())) {
            List<Circle> listOfCircles = new ArrayList<Circle>();
            for (Circle circle : this.circles) {
                if (!c.getDid().equals(circle.getDid())) {
                    listOfCircles.add(circle);
                }
            }

            this.circles = listOfCircles.toArray(new Circle[0]);
        }
    }

    /**
     * Appends without checking for an existing DID.
     */
    void add(Circle c) {
        List<Circle> listOfCircles = new ArrayList<Circle>(Arrays.asList(this.circles));
        listOfCircles.add(c);
        this.circles = listOfCircles.toArray(new Circle[0]);
    }

    /**
     * Matches by DID, so an updated circle replaces the old one and goes to the end: [A, B, C]
     * updated with B gives [A, C, B].
     */
    void addUniqueOrUpdate(Circle c) {
        if (getCircleDids().contains(c.getDid())) {
            Log.d(TAG, String.format("Removing existing circle %s with DID %s", c, c.getDid() ));
            remove(c);
        }

        Log.d(TAG, String.format("Adding existing circle %s with DID %s", c, c.getDid() ));
        add(c);
    }
}
