/*
 * Describes one member of a circle by name, alias, DID, date added and tags, with a back-reference
 * to its circle that Circle sets and Gson skips.
 */
package com.dranoren.digitallife.family;

import java.util.Date;
import java.util.List;

public class CircleMember implements Comparable<CircleMember> {
    private Date added;
    private List<String> tags;
    private String did;
    private String alias;
    private String name;

    private transient Circle circle;

    public CircleMember(String _name, String _alias, String _did, Date _added, List<String> _tags) {
        name = _name;
        alias = _alias;
        did = _did;
        added = _added;
        tags = _tags;
    }

    public void setCircle(Circle circle) {
        this.circle = circle;
    }


    public Circle getCircle() {
        return circle;
    }

    /**
     * Exact, case-sensitive match; tags must be non-null.
     */
    public boolean hasTag(String tag) {
        for (String t : tags) {
            if (t.equals(tag)) return true;
        }

        return false;
    }

    /**
     * A member is of a type when it carries a tag equal to the enum name, such as "person".
     */
    public boolean isType(CircleType type) {
        return hasTag(type.name());
    }

    public String getName() {
        return name;
    }

    public String getDid() {
        return did;
    }

    public Date getAdded() {
        return added;
    }

    public String getAlias() {
        return alias;
    }

    public List<String> getTags() {
        return tags;
    }

    @Override
    public int compareTo(CircleMember circleMember) {
        // Compares the other DID to this one, so sorting gives descending DID order: "b" comes
        // before "a".
        return circleMember.getDid().compareTo(this.did);
    }
}
