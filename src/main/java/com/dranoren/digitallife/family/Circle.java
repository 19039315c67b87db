/*
 * Models one circle (name, DID, type, roles, administrator DIDs, members and a policy) as it
 * travels to and from the server as JSON through Gson, which skips the transient wrapper and the
 * unsaved flag. After deserializing, initCircleReferences must run so that each member points back
 * at its circle and the policy points at the managed wrapper. That wrapper is built lazily from
 * the circle type and cached by getManagedCircle. The create, delete, list and get methods hand
 * the circle and signing keys to Api and report the outcome through the supplied callback.
 */
package com.dranoren.digitallife.family;

import com.dranoren.digitallife.networking.Api;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SuccessResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.ResponseBody;

public class Circle {
    private String name;
    private String did;
    private CircleType circleType;
    private List<String> roles;
    private List<String> adminDids;
    /**
     * Starts empty for circles built with the constructor; addMember and removeMember change this
     * list in place.
     */
    private List<CircleMember> members = new ArrayList<>();
    private CirclePolicy policy;
    /**
     * Built on the first call to getManagedCircle and reused afterwards, even if a different
     * manager is passed later.
     */
    private transient ManagedCircle managedCircle = null;

    private transient boolean unsaved = false;

    public Circle(String _name, String _did, String[] _roles) {
        name = _name;
        did = _did;
        // A null roles array gives an empty, modifiable list; otherwise the array is copied, so
        // later adds don't touch the caller's array.
        if (_roles != null) {
            roles  = new ArrayList<String>(Arrays.asList(_roles));
        }
        else {
            roles = new ArrayList<String>();
        }
    }

    public List<String> getAdminDids() {
        return adminDids;
    }

    /**
     * An empty DID is ignored and a duplicate is not added twice; aDid must be non-null, since
     * equals is called on it. The list is created on the first accepted DID, so getAdminDids
     * returns null until then.
     */
    public void addAdministrator(String aDid) {
        if (!aDid.equals("")) {
            if (adminDids == null) {
                adminDids = new ArrayList<String>();
            }

            // Unique
            if (!adminDids.contains(aDid)) {
                adminDids.add(aDid);
            }
        }
    }

    public boolean removeAdministrator(String aDid) {
        // False when no administrator was ever added or when the DID isn't in the list.
        return adminDids != null && adminDids.remove(aDid);
    }

    public void setCircleType(CircleType circleType) {
        this.circleType = circleType;
    }

    public CircleType getCircleType() { return circleType; }

    /**
     * Picks the wrapper class from circleType; device, or any type without a case, yields null.
     */
    ManagedCircle toManagedCircle(PolicyManager manager) {
        switch (circleType) {
            case family:
                return new Family(manager, this);
            case location:
                return new Location(manager, this);
            case person:
                return new Person(manager, this);
            default:
                return null;
        }
    }

    ManagedCircle getManagedCircle(PolicyManager manager) {
        if (managedCircle == null) {
            managedCircle = this.toManagedCircle(manager);
        }

        return managedCircle;
    }

    /** Create a circle policy for this circle from the given UI container.
     *
     * @param uiContainer A UiFamily, UiLocation, or UiPerson correlated to this circle type
     */
    public void createCirclePolicy(UiPolicyContainer uiContainer) {
        this.policy = CirclePolicy.fromUiContainer(uiContainer);
    }

    /** Create a circle policy for this circle from the given UI container.
     *
     * @param uiContainer A UiFamily, UiLocation, or UiPerson correlated to this circle type
     * @param manager The policy manager from which this circle was created
     */
    public void createCirclePolicy(UiPolicyContainer uiContainer, PolicyManager manager) {
        this.policy = CirclePolicy.fromUiContainer(uiContainer, true, manager);
    }

    public void setPolicy(CirclePolicy policy) {
        this.policy = policy;
    }

    public CirclePolicy getPolicy() {
        return policy;
    }

    /**
     * Reads the whole body as a string, so the body is consumed; the returned circle already has
     * its references linked.
     */
    static Circle fromJson(ResponseBody body, PolicyManager manager) throws IOException {
        Gson gson = new Gson();
        Circle c = gson.fromJson(body.string(), Circle.class);
        Circle.initCircleReferences(c, manager);
        return c;
    }

    public static void initCircleReferences(Circle c, PolicyManager manager) {
        for (CircleMember m : c.getMembers()) {
            m.setCircle(c);
        }

        CirclePolicy cp = c.policy;
        if (cp != null) {
            cp.setManagedCircle(c.getManagedCircle(manager));
        }
    }

    public Call delete(Api api, com.dranoren.dlt.DidKeys signingKeys, Function<SuccessResponse, Void> callback) {
        return api.deleteCircle(this, signingKeys, callback);
    }

    public Call create(PolicyManager manager, Api api, com.dranoren.dlt.DidKeys signingKeys, Function<Circle, Void> callback) {
        // Passes the cached wrapper, built for this manager if there is none yet. The callback
        // later points that wrapper at the server's copy.
        return api.newCircle(this, signingKeys, new CreateCircleCallback(manager, getManagedCircle(manager), callback));

    }

    public static Call list(PolicyManager manager, Api api, com.dranoren.dlt.DidKeys signingKeys, Function<CircleList, Void> callback) {
        return api.lsCircles(signingKeys, new ListCirclesCallback(manager, callback));
    }

    /**
     * The server answers in list form; the callback gets the first circle, or null when the list
     * is empty.
     */
    public static Call get(PolicyManager manager, String name, Api api, com.dranoren.dlt.DidKeys signingKeys, final Function<Circle, Void> callback) {
        return api.getCircle(name, signingKeys, new ListCirclesCallback(manager, list -> {
            if (list.getCircles().length > 0) {
                callback.apply(list.getCircles()[0]);
            }
            else {
                callback.apply(null);
            }

            return null;
        }));
    }

    private boolean memberExists(CircleMember member) {
        if (members == null || members.size() == 0) {
            return false;
        }

        for (CircleMember m: members) {
            if (m.getDid().equals(member.getDid())) return true;
        }

        return false;
    }

    void removeMember(String memberDid) {
        this.members.removeIf(m -> m.getDid().equals(memberDid));
    }

    /**
     * Replaces any member with the same DID, so an update moves it to the end: members [A, B, C]
     * plus a new B become [A, C, B].
     */
    void addMember(CircleMember member) {
        member.setCircle(this);

        if (memberExists(member)) {
            removeMember(member.getDid());
        }
        members.add(member);
    }

    public String getDid() {
        return did;
    }

    public List<CircleMember> getMembers() {
        return members;
    }

    /**
     * Stores the list as given and sets no member back-references; returns this for chaining.
     */
    public Circle setMembers(List<CircleMember> _members) {
        this.members = _members;
        return this;
    }

    public List<String> getRoles() {
        return roles;
    }

    public String getName() {
        return name;
    }

    public boolean isUnsaved() {
        return unsaved;
    }

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }
}
