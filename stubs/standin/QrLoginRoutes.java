// Stand-in for the web log-in approvals of the user's home server (the maker's server, not
// available): the QR or deep-link log-ins the app approves, in memory.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.DidAuthHttpServer.Reply;
import standin.DidAuthHttpServer.Request;

/**
 * Route of the home server, DID-signed: POST /login/qr {verkey, url, uuid, wallets: {walletName:
 * accountId}} records the approval of the web log-in of that page and verkey (400 without both);
 * answers {"success": true}.
 */
public class QrLoginRoutes {
    public static final class Approval {
        public final String did;
        public final String verkey;
        public final String url;
        public final boolean uuid;
        public final Map<String, String> wallets;

        Approval(String did, String verkey, String url, boolean uuid, Map<String, String> wallets) {
            this.did = did;
            this.verkey = verkey;
            this.url = url;
            this.uuid = uuid;
            this.wallets = wallets;
        }
    }

    private final List<Approval> approvals = new CopyOnWriteArrayList<>();

    QrLoginRoutes(HomeServer server) {
        server.route("POST", "/login/qr", true, this::approve);
    }

    /** The approved log-ins, oldest first. */
    public List<Approval> approvals() {
        return new ArrayList<>(approvals);
    }

    private Reply approve(Request request) {
        JsonObject body = request.json();
        String verkey = HomeServer.text(body, "verkey");
        String url = HomeServer.text(body, "url");
        if (verkey == null || url == null) {
            return Reply.error(400, "A log-in needs its url and verkey");
        }
        Map<String, String> wallets = new LinkedHashMap<>();
        if (body.has("wallets") && body.get("wallets").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("wallets").entrySet()) {
                wallets.put(e.getKey(), e.getValue().getAsString());
            }
        }
        approvals.add(new Approval(request.did, verkey, url, body.has("uuid") && body.get("uuid").getAsBoolean(),
                Collections.unmodifiableMap(wallets)));
        return Reply.ok(Collections.singletonMap("success", true));
    }
}
