// Stand-in for the user's home server (the maker's server, not available): keeps its records in
// memory. Here: DID and key registration and FIDO answers; other parts add their routes with route().
package standin;

import com.dranoren.dlt.CryptoKey;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The home server. Routes (all DID-signed, JSON):
 * <ul>
 * <li>POST /register/master {did, userName, displayName}, signed by that DID: records the user;</li>
 * <li>POST /register/app {packageName, keyContext, index, did, proof}, signed by a registered master
 * DID (403 otherwise); proof = signature of the master DID by the key of did (400 when wrong):
 * records the app key;</li>
 * <li>POST /fido/authenticate {messageId, packageName, domain, challenge, signature}, signed by the
 * app key; signature = signature of the challenge by it (400 when wrong): records the answer.</li>
 * </ul>
 * Every answer of success is {"success": true}. Start with start(0) in tests (the bound port is
 * returned), start(DEFAULT_PORT) for the app's default setting.
 * <p>
 * More routes: put them with their records in a class of this package, e.g. {@code
 * CircleRoutes(HomeServer server)} calling {@code server.route("GET", "/circles/", true, handler)}
 * (request.did is the verified caller), and create it in this constructor, keeping it in a field
 * with an accessor for the tests.
 */
public class HomeServer extends DidAuthHttpServer {
    public static final int DEFAULT_PORT = 18470;

    public static final class Master {
        public final String did;
        public final String userName;
        public final String displayName;

        Master(String did, String userName, String displayName) {
            this.did = did;
            this.userName = userName;
            this.displayName = displayName;
        }
    }

    public static final class AppKey {
        public final String masterDid;
        public final String packageName;
        public final String keyContext;
        public final int index;
        public final String did;

        AppKey(String masterDid, String packageName, String keyContext, int index, String did) {
            this.masterDid = masterDid;
            this.packageName = packageName;
            this.keyContext = keyContext;
            this.index = index;
            this.did = did;
        }
    }

    public static final class FidoAnswer {
        public final String did;
        public final String messageId;
        public final String packageName;
        public final String domain;
        public final String challenge;

        FidoAnswer(String did, String messageId, String packageName, String domain, String challenge) {
            this.did = did;
            this.messageId = messageId;
            this.packageName = packageName;
            this.domain = domain;
            this.challenge = challenge;
        }
    }

    private final Map<String, Master> masters = new ConcurrentHashMap<>();
    private final List<AppKey> appKeys = new CopyOnWriteArrayList<>();
    private final List<FidoAnswer> fidoAnswers = new CopyOnWriteArrayList<>();
    private final CircleRoutes circles;
    private final QrLoginRoutes qrLogins;
    private final NotificationRoutes notifications;

    public HomeServer() {
        route("POST", "/register/master", true, this::registerMaster);
        route("POST", "/register/app", true, this::registerApp);
        route("POST", "/fido/authenticate", true, this::fidoAuthenticate);
        circles = new CircleRoutes(this);
        qrLogins = new QrLoginRoutes(this);
        notifications = new NotificationRoutes(this);
    }

    /** The family circles kept per signing DID. */
    public CircleRoutes circles() {
        return circles;
    }

    /** The web log-ins the app approved. */
    public QrLoginRoutes qrLogins() {
        return qrLogins;
    }

    /** The approvals of pushes (POST /notifications/approve). */
    public NotificationRoutes notifications() {
        return notifications;
    }

    /** The registered user of a master DID; null when not registered. */
    public Master getMaster(String did) {
        return masters.get(did);
    }

    public List<Master> masters() {
        return new ArrayList<>(masters.values());
    }

    public List<AppKey> appKeys() {
        return new ArrayList<>(appKeys);
    }

    /** The latest app key registered for the package and key context; null when none. */
    public AppKey findAppKey(String packageName, String keyContext) {
        AppKey found = null;
        for (AppKey key : appKeys) {
            if (key.packageName.equals(packageName) && key.keyContext.equals(keyContext)) {
                found = key;
            }
        }
        return found;
    }

    public List<FidoAnswer> fidoAnswers() {
        return new ArrayList<>(fidoAnswers);
    }

    private static final Reply SUCCESS = Reply.ok(Collections.singletonMap("success", true));

    private Reply registerMaster(Request request) {
        JsonObject body = request.json();
        if (!request.did.equals(text(body, "did"))) {
            return Reply.error(403, "Only the DID itself may register it");
        }
        masters.put(request.did, new Master(request.did, text(body, "userName"), text(body, "displayName")));
        return SUCCESS;
    }

    private Reply registerApp(Request request) {
        if (!masters.containsKey(request.did)) {
            return Reply.error(403, "Unknown master DID " + request.did);
        }
        JsonObject body = request.json();
        String did = text(body, "did");
        String proof = text(body, "proof");
        if (did == null || proof == null || !CryptoKey.verifyHexSignature(proof, request.did, CryptoKey.publicKeyOf(did))) {
            return Reply.error(400, "No proof of the app key");
        }
        appKeys.add(new AppKey(request.did, text(body, "packageName"), text(body, "keyContext"),
                body.has("index") ? body.get("index").getAsInt() : 0, did));
        return SUCCESS;
    }

    private Reply fidoAuthenticate(Request request) {
        JsonObject body = request.json();
        String challenge = text(body, "challenge");
        String signature = text(body, "signature");
        if (challenge == null || signature == null
                || !CryptoKey.verifyHexSignature(signature, challenge, CryptoKey.publicKeyOf(request.did))) {
            return Reply.error(400, "Challenge not signed by " + request.did);
        }
        fidoAnswers.add(new FidoAnswer(request.did, text(body, "messageId"), text(body, "packageName"),
                text(body, "domain"), challenge));
        return SUCCESS;
    }

    /** A text member of a JSON object; null when absent or JSON null. */
    public static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element != null && !element.isJsonNull() ? element.getAsString() : null;
    }
}
