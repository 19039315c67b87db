// Replaces duo.labs.webauthn.models.NotificationExtras, a class of a fork of Duo Labs' WebAuthn
// authenticator (not served): the texts a push approval shows.
package duo.labs.webauthn.models;

public class NotificationExtras {
    private final String title;
    private final String message;
    private final String domain;

    public NotificationExtras(String title, String message, String domain) {
        this.title = title;
        this.message = message;
        this.domain = domain;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /** The sender's domain. */
    public String getDomain() {
        return domain;
    }
}
