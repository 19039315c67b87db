// Stand-in for a ClearNODE, the maker's home node on the LAN (not available): its pairing service
// and its ClearSHARE and ClearCOIN apps, speaking the DID-auth encrypted envelopes of com.dranoren.dlt.
package standin;

import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.goterl.lazysodium.LazySodium;
import com.goterl.lazysodium.LazySodiumJava;
import com.goterl.lazysodium.SodiumJava;
import com.goterl.lazysodium.exceptions.SodiumException;

import io.ipfs.multibase.Base58;

import java.io.IOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A node on 127.0.0.1. It shows two codes, as its screen would: the OYN code (its own seed,
 * Base58) and the one-time pairing code {@link #getOtpQr} ("code,host").
 * <ul>
 * <li>Pairing service (port of the app's setting clearNodeUrl): GET /did is the challenge key;
 * POST /pair {otp, did, seed}, DID-signed by the owner's ClearNODE keys: seed = hex sealed box (to
 * the challenge key) of the 32-byte seed of the node's own key pair, whose DID must be did. A right
 * code makes the signer the owner and that key pair the node's keys on its apps, and the code is
 * used up; {"success": true}. A wrong code: 403.</li>
 * <li>ClearSHARE (port 34273) and ClearCOIN (port 34274): only the owner's signed requests (403
 * otherwise), answers sealed to the owner, POST bodies {did, payload} sealed to the node's keys.
 * ClearSHARE: GET /status {enabled, sharedSpace, usedSpace, log}; GET /options, the options it
 * holds; POST /options keeps the options sent ({"success": false, "error"} when they offer less
 * space than is rented out). ClearCOIN: POST /sell {amount, account, message, signature}
 * (message "epochSeconds|account|nodeName" signed by the account's key, at most 5 minutes old) and
 * POST /buy {amount, account, transaction}: recorded, {"success": true}.</li>
 * </ul>
 */
public class ClearNodeServer {
    public static final int DEFAULT_PAIR_PORT = 34270;
    /** The apps' ports, fixed as in the app. */
    public static final int CLEARSHARE_PORT = 34273;
    public static final int CLEARCOIN_PORT = 34274;
    private static final long BIND_WAIT_MS = 180_000;
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final DidAuthHttpServer pairing = new DidAuthHttpServer();
    private final DidKeys challengeKeys = seedKeys(randomBytes(32));
    private final DidAuthHttpServer clearShare = new DidAuthHttpServer();
    private final DidAuthHttpServer clearCoin = new DidAuthHttpServer();
    private final String oyn = Base58.encode(randomBytes(32));
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final List<JsonObject> trades = new CopyOnWriteArrayList<>();
    private volatile String otp = newOtp();
    private volatile String ownerDid;
    private volatile int usedSpace;
    private volatile JsonObject options = GSON.fromJson("{\"enabled\": false, \"maxDiskSpace\": 50, \"storagePrice\": 2,"
            + " \"priority\": 50, \"collateral\": 10, \"collateralBudget\": 0, \"collateralMax\": 0, \"maxContractLength\": 30}", JsonObject.class);

    public ClearNodeServer() {
        pairing.setKeys(challengeKeys);
        pairing.route("POST", "/pair", true, this::pair);
        clearShare.route("GET", "/status", true, owner(this::status));
        clearShare.route("GET", "/options", true, owner(request -> clearShare.sealedReply(request, options)));
        clearShare.route("POST", "/options", true, owner(this::saveOptions));
        clearCoin.route("POST", "/sell", true, owner(this::sell));
        clearCoin.route("POST", "/buy", true, owner(this::buy));
    }

    /**
     * Starts the pairing service on pairPort (0 = a free one) and the apps on their ports; returns
     * the pairing port. While another node holds the apps' ports (e.g. a concurrent test run on
     * this machine) it waits up to BIND_WAIT_MS for them.
     */
    public int start(int pairPort) throws IOException, InterruptedException {
        bind(clearShare, CLEARSHARE_PORT);
        bind(clearCoin, CLEARCOIN_PORT);
        return pairing.start(pairPort);
    }

    private static void bind(DidAuthHttpServer server, int port) throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + BIND_WAIT_MS;
        while (true) {
            try {
                server.start(port);
                return;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    public void stop() {
        pairing.stop();
        clearShare.stop();
        clearCoin.stop();
    }

    /** "http://127.0.0.1:&lt;pairing port&gt;". */
    public String getUrl() {
        return pairing.getUrl();
    }

    public String getOyn() {
        return oyn;
    }

    /** The pairing QR code's text: "code,127.0.0.1". */
    public String getOtpQr() {
        return otp + ",127.0.0.1";
    }

    /** The paired owner's DID; null before pairing. */
    public String getOwnerDid() {
        return ownerDid;
    }

    /** The node's DID on its apps (from the paired seed; a random one before pairing). */
    public String getNodeDid() {
        return clearShare.getDid();
    }

    /** A renter takes gb of the shared space. */
    public void rent(int gb) {
        usedSpace += gb;
        log.add("Rented out " + gb + " GB");
    }

    public JsonObject getOptions() {
        return options.deepCopy();
    }

    /** The sells and buys received, oldest first. */
    public List<JsonObject> trades() {
        return new ArrayList<>(trades);
    }

    private synchronized DidAuthHttpServer.Reply pair(DidAuthHttpServer.Request request) throws SodiumException {
        JsonObject body = request.json();
        if (!otp.equals(HomeServer.text(body, "otp"))) {
            return DidAuthHttpServer.Reply.error(403, "Wrong one-time code");
        }
        String sealedHex = HomeServer.text(body, "seed");
        byte[] seed = sealedHex != null ? CryptoKey.openSealed(LazySodium.toBin(sealedHex), challengeKeys.getKeys()) : null;
        if (seed == null || seed.length != 32) {
            return DidAuthHttpServer.Reply.error(400, "No seed sealed to " + pairing.getDid());
        }
        DidKeys keys = seedKeys(seed);
        if (!keys.getDid().equals(HomeServer.text(body, "did"))) {
            return DidAuthHttpServer.Reply.error(400, "The seed is not the one of " + HomeServer.text(body, "did"));
        }
        ownerDid = request.did;
        clearShare.setKeys(keys);
        clearCoin.setKeys(keys);
        otp = newOtp();
        log.add("Paired with " + ownerDid);
        return DidAuthHttpServer.Reply.ok(Collections.singletonMap("success", true));
    }

    private DidAuthHttpServer.Reply status(DidAuthHttpServer.Request request) throws SodiumException {
        JsonObject status = new JsonObject();
        status.addProperty("enabled", options.get("enabled").getAsBoolean());
        status.addProperty("sharedSpace", options.get("maxDiskSpace").getAsInt());
        status.addProperty("usedSpace", usedSpace);
        status.add("log", GSON.toJsonTree(log));
        return clearShare.sealedReply(request, status);
    }

    private DidAuthHttpServer.Reply saveOptions(DidAuthHttpServer.Request request) throws SodiumException {
        JsonObject sent = payload(clearShare, request);
        if (sent == null) {
            return DidAuthHttpServer.Reply.error(400, "No options sealed to the node");
        }
        JsonObject answer = new JsonObject();
        if (sent.has("maxDiskSpace") && sent.get("maxDiskSpace").getAsInt() < usedSpace) {
            answer.addProperty("success", false);
            answer.addProperty("error", usedSpace + " GB are rented out");
        } else {
            JsonObject kept = options.deepCopy();
            sent.entrySet().forEach(e -> kept.add(e.getKey(), e.getValue()));
            options = kept;
            log.add("Options saved");
            answer.addProperty("success", true);
        }
        return clearShare.sealedReply(request, answer);
    }

    private DidAuthHttpServer.Reply sell(DidAuthHttpServer.Request request) throws SodiumException {
        JsonObject sale = payload(clearCoin, request);
        if (sale == null) {
            return DidAuthHttpServer.Reply.error(400, "No sale sealed to the node");
        }
        String account = HomeServer.text(sale, "account");
        String message = HomeServer.text(sale, "message");
        boolean valid;
        try {
            String[] parts = message.split("\\|");
            valid = parts.length == 3 && parts[1].equals(account)
                    && Math.abs(Instant.now().getEpochSecond() - Long.parseLong(parts[0])) <= 300
                    && org.stellar.sdk.KeyPair.fromAccountId(account).verify(message.getBytes(StandardCharsets.UTF_8),
                            LazySodium.toBin(HomeServer.text(sale, "signature")));
        } catch (RuntimeException e) {
            valid = false;
        }
        if (valid) {
            trades.add(sale);
            log.add("Sold " + sale.get("amount").getAsString() + " CLEAR for " + account);
        }
        return clearCoin.sealedReply(request, Collections.singletonMap("success", valid));
    }

    private DidAuthHttpServer.Reply buy(DidAuthHttpServer.Request request) throws SodiumException {
        JsonObject purchase = payload(clearCoin, request);
        boolean valid = purchase != null && HomeServer.text(purchase, "account") != null
                && HomeServer.text(purchase, "transaction") != null;
        if (valid) {
            trades.add(purchase);
            log.add("Bought " + purchase.get("amount").getAsString() + " CLEAR for " + HomeServer.text(purchase, "account"));
        }
        return clearCoin.sealedReply(request, Collections.singletonMap("success", valid));
    }

    /** Only the paired owner reaches the route. */
    private DidAuthHttpServer.Route owner(DidAuthHttpServer.Route route) {
        return request -> ownerDid != null && ownerDid.equals(request.did) ? route.handle(request)
                : DidAuthHttpServer.Reply.error(403, "Not the owner of this node");
    }

    /** The payload of a {did, payload} request sealed to the node, sent by the signer; else null. */
    private static JsonObject payload(DidAuthHttpServer server, DidAuthHttpServer.Request request) {
        String json = server.openSealed(request);
        JsonObject sealed = json != null ? GSON.fromJson(json, JsonObject.class) : null;
        return sealed != null && request.did.equals(HomeServer.text(sealed, "did")) && sealed.has("payload")
                ? sealed.getAsJsonObject("payload") : null;
    }

    /** The Ed25519 key pair of a 32-byte seed. */
    private static DidKeys seedKeys(byte[] seed) {
        try {
            return CryptoKey.toDidKeys(new LazySodiumJava(new SodiumJava()).cryptoSignSeedKeypair(seed));
        } catch (SodiumException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newOtp() {
        return String.format("%06d", RANDOM.nextInt(1_000_000));
    }

    private static byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
