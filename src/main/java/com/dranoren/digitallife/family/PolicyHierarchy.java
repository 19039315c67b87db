package com.dranoren.digitallife.family;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class PolicyHierarchy {
    private final static String TAG = "PolicyHierarchy";

    private ManagedCircle circle;
    private CirclePolicy base;
    private PolicyHierarchy parentPolicy; // Parent in policy hierarchy (family --> person/location --> device)
    private List<PolicyHierarchy> children; // Children also in policy hierarchy
    private CircleType circleType; // Used if no associated ManagedCircle

    /**
     * CircleTypes that each CircleType may have as children
     */
    private static final Map<CircleType, CircleType[]> possibleChildren;
    private static final CircleType[] familyChildren = new CircleType[]{CircleType.person, CircleType.location};
    private static final CircleType[] locationChildren = new CircleType[]{CircleType.device};
    private static final CircleType[] personChildren = new CircleType[]{CircleType.device};
    private static final CircleType[] deviceChildren = new CircleType[0];
    static {
        // Family may hold people and locations, people and locations may hold devices, and devices
        // hold nothing. The map is read-only, but the arrays in it are shared.
        Map<CircleType, CircleType[]> m = new HashMap();
        m.put(CircleType.family, familyChildren);
        m.put(CircleType.location, locationChildren);
        m.put(CircleType.person, personChildren);
        m.put(CircleType.device, deviceChildren);
        possibleChildren = Collections.unmodifiableMap(m);
    }

    public Location getAsLocation() {
        CircleType circleType = getCircleType();
        // The cast relies on the circle's type matching its subclass. Any other type, or no type,
        // gives null.
        if (circleType != null && circleType.equals(CircleType.location)) {
            return (Location)this.circle;
        }
        else {
            return null;
        }
    }

    public Family getAsFamily() {
        CircleType circleType = getCircleType();
        if (circleType != null && circleType.equals(CircleType.family)) {
            return (Family)this.circle;
        }
        else {
            return null;
        }
    }

    public Person getAsPerson() {
        CircleType circleType = getCircleType();
        if (circleType != null && circleType.equals(CircleType.person)) {
            return (Person)this.circle;
        }
        else {
            return null;
        }
    }

    /**
     * Gets a map of possible children by CircleType. Note that devices cannot have children; they
     * appear in the children list, but their child list is empty.
     * @return immutable map of possible CircleType children
     */
    public static Map<CircleType, CircleType[]> getPossibleChildren() {
        return possibleChildren;
    }

    /**
     * Uniqueness is by DID only and is checked against this node's own children. The same
     * hierarchy may still be a child of more than one parent.
     */
    void addUniqueChild(PolicyHierarchy c) {
        // Skip children whose DID is already present
        for (PolicyHierarchy child : children) {
            if (child.getDid().equals(c.getDid())) {
                return;
            }
        }
        children.add(c);
    }

    PolicyHierarchy(ManagedCircle circle, PolicyHierarchy parentPolicy) {
        this.circle = circle;
        // The parent must be set before reinitializeChildren runs, because each new child is
        // created with this node as its parent.
        this.parentPolicy = parentPolicy;
        this.base = circle.getCirclePolicy();
        this.children = new ArrayList<>();
        reinitializeChildren();
    }

    /**
     * Resets the underlying circle and its base policy.
     */
    void resetCircle(Circle circle) {
        this.circle.setCircle(circle);
        // Kept in step with the new circle. getBasePolicy reads the circle directly and falls back
        // to base only when there is no circle.
        this.base = this.circle.getCirclePolicy();
    }

    void reinitializeChildren() {
        Log.v(TAG, String.format("Reinitializing children for %s", this.circle.circleName));
        this.children = new ArrayList<>();
        for (ManagedCircle subCircle : this.applicableSubCircles()) {
            // Reuses a hierarchy the manager already holds for this DID, so the same circle is not
            // represented twice. A device with no existing hierarchy is left out.
            PolicyHierarchy childHierarchy = subCircle.getManager().findPolicyHierarchy(subCircle.getDid());
            if (childHierarchy == null) {
                if (subCircle.circle.getCircleType() != CircleType.device) {
                    // Don't create a new hierarchy if the circle is a device
                    childHierarchy = new PolicyHierarchy(subCircle, this);
                }
            }
            if (childHierarchy != null) {
                addUniqueChild(childHierarchy);
            }
        }
    }

    private PolicyHierarchy(CirclePolicy basePolicy) {
        this.base = basePolicy;
        // this.parentPolicy is null
        // this.circle is null
    }

    public ManagedCircle getManagedCircle() {
        return this.circle;
    }

    public List<PolicyHierarchy> getChildren() {
        // Returns the live list, so changes made through it affect this hierarchy.
        return this.children;
    }

    /**
     * Walks the policy hierarchy from the default policy down to this circle and returns the
     * last base policy reached.
     *
     * @return the calculated override policy
     */
    public CirclePolicy compileOverridePolicy(Context context) {

        // The stack is popped default first, then the root down through each parent, and this node
        // last, so each pop replaces the previous result. The value returned is therefore always
        // this node's own base policy.
        Stack<PolicyHierarchy> policyStack = this.getPolicyHierarchy();

        CirclePolicy combinedPolicy = null;

        while (policyStack.size() > 0) {
            PolicyHierarchy element = policyStack.pop();
            combinedPolicy = element.getBasePolicy();
        }

        return combinedPolicy;

    }

    public CirclePolicy getBasePolicy() {
        if (this.circle != null) {
            return this.circle.getCirclePolicy();
        }
        else {
            return this.base;
        }
    }

    public PolicyHierarchy getParentPolicy() {
        return this.parentPolicy;
    }


    /**
     * Get base default policy applying to all devices, unless information overrides the default
     * @return default policy
     */
    private PolicyHierarchy getDefaultPolicy() {
        // Default policy
        // Provides minimal level of safe filtering unless otherwise changed
        UiPolicyContainer defaultUiPolicyContainer = new UiPolicyContainer(null, null, "default");
        defaultUiPolicyContainer.setAgeGroup(UiAgeGroup.kidFriendly);
        defaultUiPolicyContainer.setFilterYouTube(true, false);
        defaultUiPolicyContainer.setFilterSearch(true, false);
        CirclePolicy defaultCirclePolicy = CirclePolicy.fromUiContainer(defaultUiPolicyContainer, false);
        // The default node has no circle, no parent and no children list, and a new one is built
        // on every call.
        return new PolicyHierarchy(defaultCirclePolicy);
    }

    public Stack<PolicyHierarchy> getPolicyHierarchy() {

        // Built bottom-up: this node first, then each ancestor up to the root, then the default on
        // top. For a device under a person under a family, the pop order is default, family,
        // person, device.
        Stack<PolicyHierarchy> policyStack = new Stack<>();
        PolicyHierarchy myParent = this.getParentPolicy();

        // Start with self, since policy initialized with this
        policyStack.push(this);

        while (myParent != null) {
            // Create stack so that parent policies get applied first to this
            policyStack.push(myParent);
            myParent = myParent.getParentPolicy();
        }

        // Default policy goes on top so it is popped first
        policyStack.push(getDefaultPolicy());

        return policyStack;

    }

    public PolicyHierarchy getParentPolicyRecursively() {
        // Returns the root of the tree, or this node if it has no parent.
        if (this.parentPolicy != null) {
            return this.parentPolicy.getParentPolicyRecursively();
        }
        else {
            return this;
        }
    }

    public void setCircle(ManagedCircle circle) {
        this.circle = circle;
    }

    public String getName() {
        return this.circle.getCircle().getName();
    }

    public String getDid() {
        return this.circle.getCircle().getDid();
    }

    /**
     * Searches the children of the given type for a matching DID, then recurses into the
     * applicable child hierarchies.
     */
    public PolicyHierarchy findPolicy(String did, CircleType type) {
        PolicyHierarchy found = null;

        List<PolicyHierarchy> toSearch = filterHierarchies(type);
        // Check current circle
        for (PolicyHierarchy child : toSearch) {
            Log.v(TAG, String.format("Examining %s hierarchy member %s with %s against %s", type, child, child.getDid(), did));
            if (child.getDid().equals(did)) {
                // Found circle
                found = child;
                break;
            }
        }

        if (found == null) {
            // Recursively call
            for (CircleType childType : applicableTypes()) {
                List<PolicyHierarchy> hierarchies = filterHierarchies(childType);
                for (PolicyHierarchy hierarchy : hierarchies) {
                    Log.v(TAG, String.format("Examining %s hierarchy member %s with %s against %s", type, hierarchy, hierarchy.getDid(), did));
                    found = hierarchy.findPolicy(did, type);
                    if (found != null) {
                        break;
                    }
                }
                if (found != null) {
                    break;
                }
            }

        }
        return found;
    }

    public ManagedCircle findCircle(String did, CircleType type) {
        PolicyHierarchy found = findPolicy(did, type);
        if (found != null) {
            return found.circle;
        }
        else {
            return null;
        }
    }

    public List<PolicyHierarchy> getLocations() {
        return filterHierarchies(CircleType.location);
    }

    public List<PolicyHierarchy> getPeople() {
        return filterHierarchies(CircleType.person);
    }

    public List<PolicyHierarchy> getDevices() {
        return filterHierarchies(CircleType.device);
    }

    /**
     * Find all devices, including devices enclosed within children
     *
     * @return list of devices
     */
    public List<PolicyHierarchy> getDevicesRecursively() {
        List<PolicyHierarchy> devices = new ArrayList<>(this.getDevices());
        // Device children are skipped because they never have children of their own. A device
        // listed under both a person and a location can appear once for each.
        for (PolicyHierarchy child : children) {
            if (child.getCircleType() != CircleType.device) {
                devices.addAll(child.getDevicesRecursively());
            }
        }

        return devices;
    }

    private List<PolicyHierarchy> filterHierarchies(CircleType circleType) {
        List<PolicyHierarchy> filtered = new ArrayList<>();
        for (PolicyHierarchy child : children) {
            if (child.getCircleType().equals(circleType)) {
                filtered.add(child);
            }
        }
        return filtered;
    }

    public CircleType getCircleType() {
        if (circle != null) {
            return circle.getCircle().getCircleType();
        }
        else {
            return this.circleType;
        }
    }

    private List<CircleType> applicableTypes() {
        return Arrays.asList(possibleChildren.get(this.getCircleType()));
    }

    private List<ManagedCircle> applicableSubCircles() {
        // Keeps only sub-circles whose type may sit under this one. For example, a family keeps
        // persons and locations and drops devices.
        List<ManagedCircle> results = new ArrayList<>();

        for (ManagedCircle circle : this.circle.getSubCircles()) {
            if (applicableTypes().contains(circle.getCircle().getCircleType())) {
                results.add(circle);
            }
        }

        return results;

    }
}
