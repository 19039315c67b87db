// Part of the home-server stand-in (the maker's server, not available): the approvals of pushes.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * POST /notifications/approve {messageId, packageName, domain, fields: [{name, type, value}],
 * clearExtras}, signed by the app key of that package: records the approval.
 */
public class NotificationRoutes {
    public static final class Approval {
        public final String did;
        public final String messageId;
        public final String packageName;
        public final String domain;
        /** The fields as sent (JSON array), and the Clear extras (JSON object or null). */
        public final JsonElement fields;
        public final JsonElement clearExtras;

        Approval(String did, JsonObject body) {
            this.did = did;
            this.messageId = HomeServer.text(body, "messageId");
            this.packageName = HomeServer.text(body, "packageName");
            this.domain = HomeServer.text(body, "domain");
            this.fields = body.get("fields");
            this.clearExtras = body.has("clearExtras") && !body.get("clearExtras").isJsonNull() ? body.get("clearExtras") : null;
        }
    }

    private final List<Approval> approvals = new CopyOnWriteArrayList<>();

    NotificationRoutes(HomeServer server) {
        server.route("POST", "/notifications/approve", true, request -> {
            JsonObject body = request.json();
            if (HomeServer.text(body, "messageId") == null) {
                return DidAuthHttpServer.Reply.error(400, "No messageId");
            }
            approvals.add(new Approval(request.did, body));
            return DidAuthHttpServer.Reply.ok(Collections.singletonMap("success", true));
        });
    }

    public List<Approval> approvals() {
        return new ArrayList<>(approvals);
    }
}
