package com.dranoren.digitallife.family;

import com.dranoren.dlt.SuccessResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

/**
 * A circle together with the policy manager that keeps it on the home server. A circle's own
 * settings (avatar as alias, "key:value" config tags) are kept in its config member, the member
 * with the circle's own DID; every other member names a sub-circle by its DID.
 */
public class ManagedCircle {
    private final PolicyManager manager;
    Circle circle;
    String circleName;

    /** A new circle with an empty policy, without a DID until it is saved. */
    ManagedCircle(PolicyManager manager, String[] roles, String name, CircleType type) {
        this(manager, new Circle(name, null, roles));
        circle.setCircleType(type);
        circle.setPolicy(new CirclePolicy(this));
    }

    ManagedCircle(PolicyManager manager, Circle circle) {
        this.manager = manager;
        setCircle(circle);
    }

    public PolicyManager getManager() {
        return manager;
    }

    public Circle getCircle() {
        return circle;
    }

    void setCircle(Circle circle) {
        this.circle = circle;
        this.circleName = circle.getName();
    }

    public String getDid() {
        return circle.getDid();
    }

    CirclePolicy getCirclePolicy() {
        return circle.getPolicy();
    }

    CircleMember getConfigMember() {
        for (CircleMember m : circle.getMembers()) {
            if (m.getDid().equals(getDid())) {
                return m;
            }
        }
        return null;
    }

    /** The circles the members name that the manager knows (devices have no wrapper and are left out). */
    List<ManagedCircle> getSubCircles() {
        List<ManagedCircle> subCircles = new ArrayList<>();
        for (CircleMember m : circle.getMembers()) {
            Circle c = m.getDid().equals(getDid()) ? null : manager.getCircleByDid(m.getDid());
            ManagedCircle sub = c == null ? null : c.getManagedCircle(manager);
            if (sub != null) {
                subCircles.add(sub);
            }
        }
        return subCircles;
    }

    /**
     * A new circle takes the DID of its container's key context ("parentDid/kind/name"); the
     * container gets it too.
     */
    void ensureDid(UiPolicyContainer container) {
        if (getDid() == null) {
            Circle c = new Circle(circle.getName(), manager.getDidKeys(container).getDid(), circle.getRoles().toArray(new String[0]));
            c.setCircleType(circle.getCircleType());
            c.setPolicy(circle.getPolicy());
            setCircle(c.setMembers(circle.getMembers()));
        }
    }

    /** Saves a new root circle (family or location) under the app's DID; the callback gets the server's copy or null. */
    void create(Function<Circle, Void> callback) {
        String appDid = manager.getSigningKeys().getDid();
        ensureDid(circle.getCircleType() == CircleType.location
                ? new UiLocation(appDid, manager.getUserName(), circleName)
                : new UiFamily(appDid, manager.getUserName(), circleName));
        circle.create(manager, manager.getApi(), manager.getSigningKeys(), callback);
    }

    /** Saves the container's settings (avatar, config tags) with the circle, creating it if new. */
    void update(UiPolicyContainer container, Function<Circle, Void> callback) {
        ensureDid(container);
        if (container.hasConfigTags()) {
            circle.addMember(new CircleMember(circleName, container.getAlias(), getDid(), new Date(), container.getConfigTags()));
        }
        circle.create(manager, manager.getApi(), manager.getSigningKeys(), callback);
    }

    /** The callback always gets a response. */
    void delete(Function<SuccessResponse, Void> callback) {
        circle.delete(manager.getApi(), manager.getSigningKeys(), callback);
    }

    /** Saves the circle with its current members; the callback gets the saved membership, or null. */
    void saveMembers(Function<CircleMembership, Void> callback) {
        circle.create(manager, manager.getApi(), manager.getSigningKeys(), res -> callback.apply(res == null ? null
                : new CircleMembership(res.getName(), res.getDid(), res.getMembers().toArray(new CircleMember[0]))));
    }

    /** Adds child as a member tagged with its type; the child must have its DID. */
    void addCircle(Circle child, String alias, List<String> tags, CircleType type) throws CircleNotEnsuredException {
        if (child.getDid() == null) {
            throw new CircleNotEnsuredException(child.getName());
        }
        List<String> memberTags = new ArrayList<>(tags);
        memberTags.add(type.name());
        circle.addMember(new CircleMember(child.getName(), alias, child.getDid(), new Date(), memberTags));
    }

    void removeCircle(Circle child) {
        circle.removeMember(child.getDid());
    }

    ManagedCircle asPerson() {
        return Person.fromManagedCircle(this);
    }

    ManagedCircle asLocation() {
        return Location.fromManagedCircle(this);
    }

    ManagedCircle asFamily() {
        return Family.fromManagedCircle(this);
    }
}
