/*
 * Holds the editable policy settings of one named circle under a parent hierarchy and carries them
 * across an Android Parcel. An instance is built either from an explicit parent did, parent name
 * and name, or from a Circle through fromCircle, which asks a PolicyManager for the circle's
 * hierarchy; the other fields are filled by setters. Several getters substitute defaults or empty
 * collections for unset fields. writeToParcel and the Parcel constructor share one fixed field
 * order, which subclasses extend by appending.
 */
package com.dranoren.digitallife.family;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UiPolicyContainer implements Parcelable {
    public static long DASHBOARD_BUNDLE_ID = 5637417776185344L;
    private static final transient String TAG = "UiPolicyContainer";

    public static final Parcelable.Creator<UiPolicyContainer> CREATOR = new Parcelable.Creator<UiPolicyContainer>() {
        public UiPolicyContainer createFromParcel(Parcel in) {
            return new UiPolicyContainer(in);
        }

        public UiPolicyContainer[] newArray(int size) {
            return new UiPolicyContainer[size];
        }
    };

    private String parentName;
    private String name;
    private String did;
    private String parentDid;
    private String alias;
    private UiAgeGroup ageGroup;
    private ToggleSelection filterYouTube;
    private ToggleSelection filterSearch;
    private List<ToggleSelection> toggledApps;
    private List<ToggleSelection> toggledFeatures;
    /**
     * The four times start at -1; hasSchedule treats any value above zero as set, so -1 and 0 both
     * read as unset.
     */
    private int weekdayBedtime = -1;
    private int weekdayWakeTime = -1;
    private int weekendBedtime = -1;
    private int weekendWakeTime = -1;
    private boolean paused = false;
    private Set<String> wlDomains;
    private Set<String> blDomains;
    /**
     * Null means not chosen; getProtectionLevel reports MEDIUM for it, while getRawProtectionLevel
     * and getConfigTags see the null.
     */
    private ProtectionLevel protectionLevel = null;

    /**
     * Writes fields in exactly the order the Parcel constructor reads them; a field added here
     * must be read at the same position there, and subclasses append after the last string.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parentDid);
        dest.writeString(parentName);
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeString(did);
        // Each list is written as a count followed by the string array, so the reader can allocate
        // an array of that size before readStringArray fills it.
        String[] apps = ToggleSelection.listToArray(toggledApps);
        dest.writeInt(apps.length);
        dest.writeStringArray(apps);
        String[] features = ToggleSelection.listToArray(toggledFeatures);
        dest.writeInt(features.length);
        dest.writeStringArray(features);
        // A null age group is written as an empty string, which the reader turns back into null.
        dest.writeString(ageGroup == null ? "" : ageGroup.name());
        // Null filters are flattened to false/false, so after a round trip they come back as
        // non-null, unselected ToggleSelections.
        dest.writeBoolean(filterYouTube != null && filterYouTube.isSelected());
        dest.writeBoolean(filterYouTube != null && filterYouTube.isExplicit());
        dest.writeBoolean(filterSearch != null && filterSearch.isSelected());
        dest.writeBoolean(filterSearch != null && filterSearch.isExplicit());
        dest.writeInt(weekdayBedtime);
        dest.writeInt(weekdayWakeTime);
        dest.writeInt(weekendBedtime);
        dest.writeInt(weekendWakeTime);
        dest.writeBoolean(paused);
        // Null domain sets are replaced with empty sets on this object before writing, so
        // parceling also changes this instance.
        if (wlDomains == null) {
            wlDomains = new HashSet<>();
        }
        dest.writeInt(wlDomains.size());
        dest.writeStringArray(wlDomains.toArray(new String[0]));
        if (blDomains == null) {
            blDomains = new HashSet<>();
        }
        dest.writeInt(blDomains.size());
        dest.writeStringArray(blDomains.toArray(new String[0]));
        // The literal string null marks an unset level, matching the check at the end of the
        // Parcel constructor.
        dest.writeString(protectionLevel != null ? protectionLevel.name() : "null");
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Reads in writeToParcel's order; one mismatch shifts every later read.
     */
    public UiPolicyContainer(Parcel in) {
        parentDid = in.readString();
        parentName = in.readString();
        name = in.readString();
        alias = in.readString();
        did = in.readString();
        String[] apps = new String[in.readInt()];
        in.readStringArray(apps);
        toggledApps = ToggleSelection.arrayToList(apps);
        String[] features = new String[in.readInt()];
        in.readStringArray(features);
        toggledFeatures = ToggleSelection.arrayToList(features);
        String ageGroupName = in.readString();
        if (ageGroupName == null || ageGroupName.isEmpty()) {
            ageGroup = null;
        } else {
            Log.d(TAG, "Recreating ageGroup from " + ageGroupName);
            // valueOf throws IllegalArgumentException if the name matches no UiAgeGroup constant.
            ageGroup = UiAgeGroup.valueOf(ageGroupName);
        }
        boolean filterYouTubeSelected = in.readBoolean();
        boolean filterYouTubeExplicit = in.readBoolean();
        // The keys youtube and search match those used by the boolean setters, so rebuilt filters
        // look the same as ones set through them.
        filterYouTube = new ToggleSelection("youtube", filterYouTubeSelected, filterYouTubeExplicit);
        boolean filterSearchSelected = in.readBoolean();
        boolean filterSearchExplicit = in.readBoolean();
        filterSearch = new ToggleSelection("search", filterSearchSelected, filterSearchExplicit);
        weekdayBedtime = in.readInt();
        weekdayWakeTime = in.readInt();
        weekendBedtime = in.readInt();
        weekendWakeTime = in.readInt();
        paused = in.readBoolean();
        {
            // Each block sizes its array from the count written ahead of it and copies the strings
            // into a new HashSet, so both sets are non-null after unparceling.
            String[] domains = new String[in.readInt()];
            in.readStringArray(domains);
            wlDomains = new HashSet<>();
            wlDomains.addAll(Arrays.asList(domains));
        }
        {
            String[] domains = new String[in.readInt()];
            in.readStringArray(domains);
            blDomains = new HashSet<>();
            blDomains.addAll(Arrays.asList(domains));
        }
        String value = in.readString();
        if (!value.equals("null")) {
            protectionLevel = ProtectionLevel.valueOf(value);
        }
    }

    /**
     * Leaves did, alias, age group, filters, lists and domain sets null and the schedule times at
     * -1; callers fill them through setters, as fromCircle does with the did right after
     * construction.
     */
    public UiPolicyContainer(String parentDid, String parentName, String containerName) {
        this.parentDid = parentDid;
        this.parentName = parentName;
        this.name = containerName;
    }

    /**
     * Returns null here; keyContext and toManagedCircle use this value, so they expect a subclass
     * that overrides it with a kind.
     */
    public CircleType getKind() {
        return null;
    }

    /**
     * The hierarchy found for the circle's did supplies the parent did and name, and the circle
     * supplies the name and did; returns null when pm finds no hierarchy.
     */
    public static UiPolicyContainer fromCircle(Circle circle, PolicyManager pm) {
        PolicyHierarchy hierarchy = pm.findPolicyHierarchy(circle.getDid());
        if (hierarchy == null) {
            return null;
        }
        UiPolicyContainer retval = new UiPolicyContainer(hierarchy.getDid(), hierarchy.getName(), circle.getName());
        retval.setDid(circle.getDid());
        return retval;
    }

    /**
     * Uses the raw fields rather than the defaulting getters: with no age group and level HIGH the
     * result is age: and level:HIGH, and no level tag is added when the level is null. A new list
     * is built per call, so subclasses may add to it.
     */
    public List<String> getConfigTags() {
        List<String> tags = new ArrayList<>();
        tags.add(String.format("age:%s", ageGroup == null ? "" : ageGroup.name()));
        if (protectionLevel != null) {
            tags.add(String.format("level:%s", protectionLevel.name()));
        }
        return tags;
    }

    public boolean hasConfigTags() {
        return true;
    }

    String keyContext() {
        // For parent did f1, a person kind and name Sam this yields f1/person/Sam.
        return String.format("%s/%s/%s", getParentDid(), getKind().name(), getName());
    }

    public ManagedCircle toManagedCircle(PolicyManager pm) {
        // Looks up by did and kind, so the did must be set first.
        return pm.findCircle(getDid(), getKind());
    }

    public String getParentDid() {
        return parentDid;
    }

    public String getParentName() {
        return parentName;
    }

    /**
     * The avatar tag and the alias share one field, so setting either overwrites the other.
     */
    public void setAvatarTag(String tag) {
        setAlias(tag);
    }

    public String getAvatarTag() {
        return getAlias();
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDid() {
        return did;
    }

    public UiAgeGroup getAgeGroup() {
        // A null age group reads as kidFriendly here, although the parcel and the config tags keep
        // it empty.
        return ageGroup == null ? UiAgeGroup.kidFriendly : ageGroup;
    }

    public void setAgeGroup(UiAgeGroup ageGroup) {
        this.ageGroup = ageGroup;
    }

    public String getName() {
        return name;
    }

    public boolean hasSchedule() {
        // Example: weekdayBedtime set to 0 and the rest left at -1 gives false.
        return weekdayBedtime > 0 || weekdayWakeTime > 0 || weekendBedtime > 0 || weekendWakeTime > 0;
    }

    public void setToggledApps(List<ToggleSelection> toggledApps) {
        this.toggledApps = toggledApps;
    }

    /**
     * Keyed by ToggleSelection.getKey; when two entries share a key, the later one in the list
     * wins. A null or empty list gives an empty map.
     */
    public Map<String, ToggleSelection> getSelectedAppsMap() {
        Map<String, ToggleSelection> retval = new HashMap<>();
        if (toggledApps != null && toggledApps.size() != 0) {
            for (ToggleSelection ts : toggledApps) {
                retval.put(ts.getKey(), ts);
            }
        }
        return retval;
    }

    public List<ToggleSelection> getToggledApps() {
        // The empty list returned for null is not stored, so items added to it are lost; call
        // setToggledApps to keep a list.
        if (toggledApps == null) {
            return new ArrayList<>();
        }
        return toggledApps;
    }

    public void setToggledFeatures(List<ToggleSelection> toggledFeatures) {
        this.toggledFeatures = toggledFeatures;
    }

    public Map<String, ToggleSelection> getSelectedFeaturesMap() {
        Map<String, ToggleSelection> retval = new HashMap<>();
        if (toggledFeatures != null && toggledFeatures.size() != 0) {
            for (ToggleSelection ts : toggledFeatures) {
                retval.put(ts.getKey(), ts);
            }
        }
        return retval;
    }

    public List<ToggleSelection> getToggledFeatures() {
        if (toggledFeatures == null) {
            return new ArrayList<>();
        }
        return toggledFeatures;
    }

    public void setFilterYouTube(ToggleSelection filterYouTube) {
        this.filterYouTube = filterYouTube;
    }

    public void setFilterYouTube(boolean filterYouTubeSelection, boolean explicit) {
        this.filterYouTube = new ToggleSelection("youtube", filterYouTubeSelection, explicit);
    }

    public ToggleSelection getFilterYouTube() {
        return filterYouTube;
    }

    public void setFilterSearch(ToggleSelection filterSearch) {
        this.filterSearch = filterSearch;
    }

    public void setFilterSearch(boolean filterSearchSelection, boolean explicit) {
        this.filterSearch = new ToggleSelection("search", filterSearchSelection, explicit);
    }

    public ToggleSelection getFilterSearch() {
        return filterSearch;
    }

    public void setWeekdayBedtime(int bedtime) {
        weekdayBedtime = bedtime;
    }

    public int getWeekdayBedtime() {
        return weekdayBedtime;
    }

    public void setWeekdayWakeTime(int waketime) {
        weekdayWakeTime = waketime;
    }

    public int getWeekdayWakeTime() {
        return weekdayWakeTime;
    }

    public int getWeekendBedtime() {
        return weekendBedtime;
    }

    public void setWeekendBedtime(int bedtime) {
        weekendBedtime = bedtime;
    }

    public void setWeekendWakeTime(int waketime) {
        weekendWakeTime = waketime;
    }

    public int getWeekendWakeTime() {
        return weekendWakeTime;
    }

    public void setPaused(boolean isPaused) {
        paused = isPaused;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setWlDomains(Set<String> wlDomains) {
        this.wlDomains = wlDomains;
    }

    public Set<String> getWlDomains() {
        // A fresh empty set is returned for null and not stored, whereas writeToParcel does store
        // an empty set.
        if (wlDomains == null) {
            return new HashSet<>();
        }
        return wlDomains;
    }

    public void setBlDomains(Set<String> blDomains) {
        this.blDomains = blDomains;
    }

    public Set<String> getBlDomains() {
        if (blDomains == null) {
            return new HashSet<>();
        }
        return blDomains;
    }

    public void setProtectionLevel(UiPolicyContainer.ProtectionLevel protectionLevel) {
        this.protectionLevel = protectionLevel;
    }

    /**
     * Reads the raw resource fully into memory in 4096-byte chunks; try-with-resources closes the
     * stream even when a read fails, and IOException reaches the caller.
     */
    public static byte[] getResource(int id, Context context) throws IOException {
        try (InputStream is = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, read);
            }
            return os.toByteArray();
        }
    }

    public UiPolicyContainer.ProtectionLevel getRawProtectionLevel() {
        return protectionLevel;
    }

    public UiPolicyContainer.ProtectionLevel getProtectionLevel() {
        // MEDIUM is returned for an unset level; use getRawProtectionLevel to tell unset apart
        // from a chosen MEDIUM.
        return protectionLevel == null ? ProtectionLevel.MEDIUM : protectionLevel;
    }

    public enum ProtectionLevel { LOW, MEDIUM, HIGH, ULTRA }
}
