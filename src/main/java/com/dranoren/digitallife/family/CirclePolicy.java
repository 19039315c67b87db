/*
 * Connects a circle's policy to a UI policy container. A policy either wraps a container it was
 * handed, or toPolicyContainer rebuilds one from the policy hierarchy the manager finds for the
 * circle, the parent's name and DID, and key:value tags on the circle's config member, then caches
 * it. Every instance field is transient, so Gson writes an instance as an empty object and
 * restores none of its state; the managed circle must be set before toPolicyContainer can run.
 */
package com.dranoren.digitallife.family;

import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class CirclePolicy {
    private static final transient String TAG = "CirclePolicy";
    private static transient String GLOBAL_LIST_SCOPE = "global";
    private static transient String CLEARFOUNDATION = "clearfoundation.com";

    /**
     * Set by the constructor or setManagedCircle; toPolicyContainer reads the DID, manager and
     * config member through it.
     */
    private transient ManagedCircle circle;

    /**
     * Copied into a fresh set on the rebuilt container when non-null.
     */
    private transient List<String> blDomains;
    private transient Set<String> blDomainsSet;
    private transient List<String> wlDomains;
    private transient Set<String> wlDomainsSet;


    // This is to set purely from REST
    public CirclePolicy() { }

    // This sets it when in the context of a policy container
    CirclePolicy(ManagedCircle circle) {
        this.circle = circle;
    }

    private transient UiPolicyContainer container = null;

    public UiPolicyContainer getContainer() {
        return this.container;
    }

    void setManagedCircle(ManagedCircle circle) {
        this.circle = circle;
    }

    /**
     * Both shorter overloads end in the three-argument version, which only stores the container.
     */
    static CirclePolicy fromUiContainer(UiPolicyContainer uiContainer) {
        return CirclePolicy.fromUiContainer(uiContainer, true);
    }

    static CirclePolicy fromUiContainer(UiPolicyContainer uiContainer, boolean requireDidMatch) {
        return CirclePolicy.fromUiContainer(uiContainer, requireDidMatch, null);
    }

    /** Create a circle policy that wraps the provided UI container.
     *
     * @param uiContainer The UiPolicyContainer for which this CirclePolicy corresponds
     * @param requireDidMatch Currently ignored.
     * @param manager Currently ignored.
     * @return A new CirclePolicy holding the given container.
     */
    static CirclePolicy fromUiContainer(UiPolicyContainer uiContainer, boolean requireDidMatch, PolicyManager manager) {
        CirclePolicy cp = new CirclePolicy();
        cp.container = uiContainer;

        return cp;
    }

    public UiPolicyContainer toPolicyContainer() {
        return this.toPolicyContainer(true, true);
    }

    // params:
    // useCachedObject - Use the cached version of the container if available
    // requireDidMatch - Currently ignored.
    public UiPolicyContainer toPolicyContainer(boolean useCachedObject, boolean requireDidMatch) {
        // The cached container is reused only when asked for and when its DID still equals the
        // circle's; otherwise it is rebuilt and replaced.
        if (this.container != null) {
            if (useCachedObject) {
                if (this.container.getDid().equals(circle.getDid())) {
                    return this.container;
                }
            }
        }

        PolicyManager manager = circle.getManager();

        PolicyHierarchy ph = manager.findPolicyHierarchy(circle.getDid(), this.circle.circle.getCircleType());
        if (ph == null) {
            Log.d(TAG, String.format("Couldn't find a matching policy hierarchy for %s %s.",
                    circle.circle.getCircleType(),
                    circle.getDid()
                    ));

            return null;
        }

        PolicyHierarchy parentHierarchy = ph.getParentPolicy();
        String parentName;
        String parentDid;

        // Without a parent hierarchy the policy sits directly under the user, so the manager's
        // user name and signing-key DID are used as the parent.
        if (parentHierarchy != null) {
            parentName = parentHierarchy.getName();
            parentDid = parentHierarchy.getDid();
        }
        else {
            parentName = manager.getUserName();
            parentDid = manager.getSigningKeys().getDid();
        }

        // Config tags have the form key:value
        Map<String, String> tags = new HashMap<>();
        CircleMember config = circle.getConfigMember();

        if (config != null) {
            for (String t : config.getTags()) {
                // Splits on every colon: "self:true" gives two parts and is kept, while "a:b:c"
                // gives three and "key:" gives one because the trailing empty part is dropped, so
                // both are logged and skipped.
                String[] parts = t.split(":");

                if (parts.length == 2) {
                    tags.put(parts[0], parts[1]);
                } else {
                    Log.w(TAG, String.format("Tag %s does not have a valid format.", t));
                }
            }
        }

        UiPolicyContainer container = null;

        switch (this.circle.circle.getCircleType() ) {
            case family:
                container = new UiFamily(parentDid, parentName, circle.circleName);
                break;
            case location:
                container = new UiLocation(parentDid, parentName, circle.circleName);
                break;
            case person:
                UiPerson uiPerson = new UiPerson(parentDid, parentName, circle.circleName);

                // clientId defaults to 0 and self to false when the tags omit them; a non-numeric
                // clientId makes parseLong throw NumberFormatException.
                uiPerson.setClientId(Long.parseLong(
                        Objects.requireNonNull(
                                tags.getOrDefault("clientId", "0"))));
                uiPerson.setSelf(Boolean.parseBoolean(Objects.requireNonNull(tags.getOrDefault("self", "false"))));

                container = uiPerson;
                break;
            default:
                // Device circles land here and get no container.
                Log.d(TAG, "Circle type is not one of the supported types: " + circle.circle.getCircleType());
                return null;
        }

        container.setDid(circle.getDid());

        // The level value must equal a ProtectionLevel constant name, or valueOf throws
        // IllegalArgumentException.
        if (tags.containsKey("level"))
            container.setProtectionLevel(UiPolicyContainer.ProtectionLevel.valueOf(tags.get("level")));

        if (config != null) {
            container.setAlias(config.getAlias());

            // A missing or empty age tag leaves the age group unset; any other value must name a
            // UiAgeGroup constant.
            String ageGroup = tags.getOrDefault("age", "");
            if (ageGroup != null && !ageGroup.isEmpty()) {
                container.setAgeGroup(UiAgeGroup.valueOf(ageGroup));
            }
        }

        if (this.blDomains != null) {
            Set<String> s = new HashSet<>(this.blDomains);
            container.setBlDomains(s);
        }

        if (this.wlDomains != null) {
            Set<String> s = new HashSet<>(this.wlDomains);
            container.setWlDomains(s);
        }

        // Caching here lets the next call with useCachedObject return this same object.
        this.container = container;
        return this.container;
    }

    public ManagedCircle getCircle() {
        return circle;
    }
}
