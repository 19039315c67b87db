// Stand-in for the Digital Wallet API (the maker's Visa card and KYC server, not available): keeps
// each user's KYC details, card invitation, card balance and Visa transfers in memory.
package standin;

import com.dranoren.digitallife.helper.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Digital Wallet API. Routes (all DID-signed by the app key, JSON):
 * <ul>
 * <li>GET /card/balance → {success, data: {amount}} (USD on the caller's card);</li>
 * <li>POST /card/transfers {amount, transactionHash} → {success, data: {id, amount,
 * transactionHash, status, createdAt}}: accepted only when Horizon (the URL given) lists a
 * successful payment of at least that much CLEAR (Constants.CLEAR_MAINNET_ISSUER) to
 * Constants.CLEAR_TRANSFER_ACCOUNT in that transaction, not already used by another user; it then
 * credits the card. The same request again gets the same transfer. Refused: 400 {success: false,
 * error};</li>
 * <li>GET /kyc/invite → {success, status} (Pending, Used, Expired, Cancelled, ResentPending, New or
 * Undefined; absent: not in the card beta). Every user starts at Undefined;</li>
 * <li>POST /kyc {firstName, middleName, lastName, emailAddress, address: {...}} → {success}: keeps
 * the details and sends the invitation (status Pending); 400 without names or email;</li>
 * <li>GET /kyc/prefill → the details kept for the caller, or 204 when none.</li>
 * </ul>
 */
public class DigitalWalletServer extends DidAuthHttpServer {
    public static final int DEFAULT_PORT = 18480;
    private static final Gson GSON = new Gson();

    public static final class Transfer {
        public final String id;
        public final String did;
        public final double amount;
        public final String transactionHash;
        public final String status;
        public final long createdAt;

        Transfer(String id, String did, double amount, String transactionHash, String status, long createdAt) {
            this.id = id;
            this.did = did;
            this.amount = amount;
            this.transactionHash = transactionHash;
            this.status = status;
            this.createdAt = createdAt;
        }
    }

    private final String horizonUrl;
    private final Map<String, JsonObject> kyc = new ConcurrentHashMap<>();
    /** "" for a user not in the card beta; absent: Undefined. */
    private final Map<String, String> inviteStatus = new ConcurrentHashMap<>();
    private final Map<String, BigDecimal> cardBalance = new ConcurrentHashMap<>();
    private final List<Transfer> transfers = new CopyOnWriteArrayList<>();

    /** @param horizonUrl the Horizon of the network the CLEAR payments are made on */
    public DigitalWalletServer(String horizonUrl) {
        this.horizonUrl = horizonUrl;
        route("GET", "/card/balance", true, request -> {
            Map<String, Object> data = new HashMap<>();
            data.put("amount", cardBalance(request.did));
            return Reply.ok(success(data));
        });
        route("POST", "/card/transfers", true, this::transfer);
        route("GET", "/kyc/invite", true, request -> {
            Map<String, Object> answer = success(null);
            answer.put("status", inviteStatus(request.did));
            return Reply.ok(answer);
        });
        route("POST", "/kyc", true, request -> {
            JsonObject details = request.json();
            if (blank(details, "firstName") && blank(details, "lastName") || blank(details, "emailAddress")) {
                return Reply.json(400, failure("Names and an email address are needed."));
            }
            kyc.put(request.did, details);
            inviteStatus.put(request.did, "Pending");
            return Reply.ok(success(null));
        });
        route("GET", "/kyc/prefill", true, request -> {
            JsonObject details = kyc.get(request.did);
            return details == null ? new Reply(204, new byte[0]) : Reply.ok(details);
        });
    }

    private synchronized Reply transfer(Request request) throws Exception {
        JsonObject body = request.json();
        double amount = body.has("amount") ? body.get("amount").getAsDouble() : 0;
        String hash = String.valueOf(text(body, "transactionHash"));
        for (Transfer t : transfers) {
            if (t.transactionHash.equals(hash)) {
                return t.did.equals(request.did) ? Reply.ok(success(t))
                        : Reply.json(400, failure("That payment was used for another transfer."));
            }
        }
        if (amount <= 0 || !paidToTransferAccount(hash, BigDecimal.valueOf(amount))) {
            return Reply.json(400, failure("No CLEAR payment of " + amount + " to the transfer account in " + hash));
        }
        Transfer t = new Transfer("visa-" + (transfers.size() + 1), request.did, amount, hash, "completed", System.currentTimeMillis());
        transfers.add(t);
        cardBalance.merge(request.did, BigDecimal.valueOf(amount), BigDecimal::add);
        return Reply.ok(success(t));
    }

    /** Whether Horizon lists a successful CLEAR payment of at least amount to the transfer account in that transaction. */
    private boolean paidToTransferAccount(String hash, BigDecimal amount) throws Exception {
        URL url = new URL(horizonUrl + "/accounts/" + Constants.CLEAR_TRANSFER_ACCOUNT + "/payments?order=desc&limit=200");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (connection.getResponseCode() != 200) {
            return false;
        }
        JsonArray records;
        try (InputStream in = connection.getInputStream()) {
            records = GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class)
                    .getAsJsonObject("_embedded").getAsJsonArray("records");
        }
        for (JsonElement element : records) {
            JsonObject r = element.getAsJsonObject();
            if (hash.equals(text(r, "transaction_hash")) && "payment".equals(text(r, "type"))
                    && (!r.has("transaction_successful") || r.get("transaction_successful").getAsBoolean())
                    && Constants.CLEAR_TRANSFER_ACCOUNT.equals(text(r, "to"))
                    && Constants.CLEAR_ASSET_CODE.equals(text(r, "asset_code"))
                    && Constants.CLEAR_MAINNET_ISSUER.equals(text(r, "asset_issuer"))
                    && new BigDecimal(text(r, "amount")).compareTo(amount) >= 0) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static boolean blank(JsonObject o, String name) {
        String value = text(o, name);
        return value == null || value.trim().isEmpty();
    }

    private static Map<String, Object> success(Object data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("success", true);
        if (data != null) answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> failure(String error) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("success", false);
        answer.put("error", error);
        return answer;
    }

    // ---- for tests and the start ----

    /** The KYC details the user (app DID) sent last; null when none. */
    public JsonObject kyc(String did) {
        return kyc.get(did);
    }

    /** The user's invitation status; null: not in the card beta. */
    public String inviteStatus(String did) {
        String status = inviteStatus.getOrDefault(did, "Undefined");
        return status.isEmpty() ? null : status;
    }

    /** Sets the user's invitation status (null: not in the card beta). */
    public void setInviteStatus(String did, String status) {
        inviteStatus.put(did, status == null ? "" : status);
    }

    public double cardBalance(String did) {
        return cardBalance.getOrDefault(did, BigDecimal.ZERO).doubleValue();
    }

    public void setCardBalance(String did, double amount) {
        cardBalance.put(did, BigDecimal.valueOf(amount));
    }

    /** Every accepted transfer, oldest first. */
    public List<Transfer> transfers() {
        return new ArrayList<>(transfers);
    }
}
