/*
 * A person-kind policy container that adds a numeric client id and a self flag to the settings it
 * inherits. Its parcel form is the parent's fields followed by the client id and then the self
 * flag, so the write method and the Parcel constructor must keep that order. Its config tags
 * extend the parent's list. Static helpers build an instance from a circle or form a possessive
 * form of a name.
 */
package com.dranoren.digitallife.family;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UiPerson extends UiPolicyContainer implements Parcelable {
    public static final transient CircleType KIND = CircleType.person;
    public static final transient String EDIT_ACTION_NAME = "editUiPerson";

    public static final Parcelable.Creator<UiPerson> CREATOR = new Parcelable.Creator<UiPerson>() {
        public UiPerson createFromParcel(Parcel in) {
            return new UiPerson(in);
        }

        public UiPerson[] newArray(int size) {
            return new UiPerson[size];
        }
    };

    private long clientId;
    private transient boolean isSelf = false;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The parent's fields go first because the Parcel constructor calls super(in) before
        // reading clientId and isSelf; any new field must be appended after the self flag on both
        // sides.
        super.writeToParcel(out, flags);
        out.writeLong(clientId);
        out.writeBoolean(isSelf);
    }

    public UiPerson(Parcel in) {
        super(in);
        clientId = in.readLong();
        isSelf = in.readBoolean();
    }

    public UiPerson(String familyDid, String familyName, String personName) {
        super(familyDid, familyName, personName);
    }

    @Override
    public CircleType getKind() {
        return KIND;
    }

    @Override
    public Person toManagedCircle(PolicyManager pm) {
        return pm.person(getName());
    }

    public void setSelf(boolean value) {
        isSelf = value;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public List<String> getConfigTags() {
        // The parent builds a fresh list on each call, so adding to it here changes no shared
        // state; for clientId 42 with the self flag set, the tags end with clientId:42 and
        // self:true.
        List<String> tags = super.getConfigTags();
        tags.add(String.format("clientId:%d", clientId));
        if (isSelf) {
            tags.add("self:true");
        }
        return tags;
    }

    /**
     * Only a lowercase trailing s takes a bare apostrophe: James becomes James', Anna becomes
     * Anna's, and JAMES becomes JAMES'S; null comes back as null.
     */
    public static String toPossessivePronoun(String person) {
        String retval = person;
        if (person != null) {
            char lastChar = person.charAt(person.length() - 1);
            retval = (lastChar == 's')
                    ? String.format("%s'", person)
                    : String.format("%s's", person);
        }
        return retval;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public long getClientId() {
        return clientId;
    }

    public static UiPerson fromPersonCircle(Circle circle, PolicyManager pm) {
        UiPolicyContainer container = UiPolicyContainer.fromCircle(circle, pm);
        // fromCircle returns null when pm knows no hierarchy for the circle, and so does this. The
        // did is set separately because the constructor does not take one.
        if (container == null) {
            return null;
        }
        UiPerson uiPerson = new UiPerson(container.getParentDid(), container.getParentName(), container.getName());
        uiPerson.setDid(container.getDid());
        return uiPerson;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
