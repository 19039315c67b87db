// Stand-in for a Stellar Horizon server (one per network passphrase), on 127.0.0.1, for the app's
// crypto.StellarClient: accounts with balances, trust lines, sequence numbers, thresholds and
// signers; submitted transactions decoded with the SDK's XDR, signatures checked, operations applied
// and answered in Horizon's JSON; payments listed and streamed (SSE); stellar.toml per home domain.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.stellar.sdk.AbstractTransaction;
import org.stellar.sdk.Asset;
import org.stellar.sdk.AssetTypeCreditAlphaNum;
import org.stellar.sdk.AssetTypeNative;
import org.stellar.sdk.ChangeTrustAsset;
import org.stellar.sdk.ChangeTrustOperation;
import org.stellar.sdk.CreateAccountOperation;
import org.stellar.sdk.KeyPair;
import org.stellar.sdk.Network;
import org.stellar.sdk.Operation;
import org.stellar.sdk.PaymentOperation;
import org.stellar.sdk.SetOptionsOperation;
import org.stellar.sdk.Transaction;
import org.stellar.sdk.xdr.ChangeTrustResult;
import org.stellar.sdk.xdr.ChangeTrustResultCode;
import org.stellar.sdk.xdr.CreateAccountResult;
import org.stellar.sdk.xdr.CreateAccountResultCode;
import org.stellar.sdk.xdr.DecoratedSignature;
import org.stellar.sdk.xdr.Int64;
import org.stellar.sdk.xdr.OperationResult;
import org.stellar.sdk.xdr.OperationResultCode;
import org.stellar.sdk.xdr.OperationType;
import org.stellar.sdk.xdr.PaymentResult;
import org.stellar.sdk.xdr.PaymentResultCode;
import org.stellar.sdk.xdr.SetOptionsResult;
import org.stellar.sdk.xdr.SetOptionsResultCode;
import org.stellar.sdk.xdr.SignerKeyType;
import org.stellar.sdk.xdr.TransactionResult;
import org.stellar.sdk.xdr.TransactionResultCode;

/**
 * Keeps a small Stellar ledger in memory, guarded by this object's monitor. The test setters, the
 * HTTP handler (run on a pool of daemon threads) and submit() all read and change the accounts map
 * and the records list. Each transaction that succeeds adds its create-account and payment records
 * and pushes them to every open event stream, while a failed one restores the accounts from a
 * copy. It answers like Horizon only for the routes its handler knows and the operations apply()
 * covers.
 */
public class HorizonStandIn {
    private static final long STROOPS = 10_000_000L;
    private static final long BASE_RESERVE = STROOPS / 2;
    private static final long BASE_FEE = 100;
    private static final long FRIENDBOT_AMOUNT = 10_000 * STROOPS;

    private final Network network;
    private HttpServer server;
    private final Map<String, Acct> accounts = new HashMap<>();
    private final List<JsonObject> records = new ArrayList<>();
    private final List<LinkedBlockingQueue<JsonObject>> streams = new CopyOnWriteArrayList<>();
    private long ledger = 2;
    private long nextOpId = 1000;

    private static class Line {
        long balance;
        long limit;
    }

    private static class Acct {
        final String id;
        long seq;
        long nativeBalance;
        int masterWeight = 1, low, med, high;
        String homeDomain;
        final Map<String, Integer> signers = new LinkedHashMap<>();
        final Map<String, Line> lines = new LinkedHashMap<>();

        Acct(String id) {
            this.id = id;
        }

        Acct copy() {
            Acct a = new Acct(id);
            a.seq = seq; a.nativeBalance = nativeBalance; a.masterWeight = masterWeight;
            a.low = low; a.med = med; a.high = high; a.homeDomain = homeDomain;
            a.signers.putAll(signers);
            lines.forEach((k, l) -> { Line c = new Line(); c.balance = l.balance; c.limit = l.limit; a.lines.put(k, c); });
            return a;
        }

        long minBalance() {
            return (2 + lines.size() + signers.size()) * BASE_RESERVE;
        }

        int weightOf(String key) {
            return key.equals(id) ? masterWeight : signers.getOrDefault(key, 0);
        }
    }

    public HorizonStandIn(String networkPassphrase) {
        this.network = new Network(networkPassphrase);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "horizon-standin");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        for (LinkedBlockingQueue<JsonObject> q : streams) q.offer(new JsonObject());
        if (server != null) server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---- direct ledger access for tests and the start ----

    /** Creates (or tops up) an account holding this many native units. */
    public synchronized void createAccount(String accountId, String nativeAmount) {
        Acct a = accounts.computeIfAbsent(accountId, this::newAcct);
        a.nativeBalance += stroops(nativeAmount);
    }

    /** Gives an existing account a trust line for code:issuer (if missing) and adds the amount. */
    public synchronized void credit(String accountId, String code, String issuer, String amount) {
        Acct a = accounts.get(accountId);
        if (a == null) throw new IllegalStateException("No account " + accountId);
        Line l = a.lines.computeIfAbsent(code + ":" + issuer, k -> { Line n = new Line(); n.limit = Long.MAX_VALUE; return n; });
        l.balance += stroops(amount);
    }

    /** Balance as Horizon prints it ("12.5000000"), or null when the account or trust line is absent. */
    public synchronized String balance(String accountId, String code, String issuer) {
        Acct a = accounts.get(accountId);
        if (a == null) return null;
        if (code == null) return amount(a.nativeBalance);
        Line l = a.lines.get(code + ":" + issuer);
        return l == null ? null : amount(l.balance);
    }

    public synchronized boolean exists(String accountId) {
        return accounts.containsKey(accountId);
    }

    public synchronized String homeDomain(String accountId) {
        Acct a = accounts.get(accountId);
        return a == null ? null : a.homeDomain;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String[] seg = Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
            if (ex.getRequestMethod().equals("POST") && path.equals("/transactions")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject res = submit(query(body).get("tx"));
                send(ex, res.has("ledger") ? 200 : 400, res.toString(), "application/json");
            } else if (seg.length == 0) {
                JsonObject root = new JsonObject();
                root.addProperty("network_passphrase", network.getNetworkPassphrase());
                root.addProperty("history_latest_ledger", ledger);
                root.addProperty("core_latest_ledger", ledger);
                // The protocol version is fixed at 20 here, whereas Horizon reports the version
                // the network actually runs.
                root.addProperty("current_protocol_version", 20);
                send(ex, 200, root.toString(), "application/hal+json");
            } else if (seg.length == 2 && seg[0].equals("accounts")) {
                JsonObject acct = accountJson(seg[1]);
                if (acct == null) send(ex, 404, notFound().toString(), "application/problem+json");
                else send(ex, 200, acct.toString(), "application/hal+json");
            } else if (seg.length == 3 && seg[0].equals("accounts") && seg[2].equals("payments")) {
                String accept = ex.getRequestHeaders().getFirst("Accept");
                if (accept != null && accept.contains("text/event-stream")) stream(ex, seg[1], q.get("cursor"));
                else send(ex, 200, page(seg[1], q).toString(), "application/hal+json");
            } else if (path.equals("/friendbot") && q.get("addr") != null) {
                synchronized (this) {
                    if (accounts.containsKey(q.get("addr"))) {
                        send(ex, 400, notFound().toString(), "application/problem+json");
                        return;
                    }
                    // Unlike Stellar's friendbot, which submits a create-account transaction and
                    // answers with that transaction's result, this puts the account straight into
                    // the ledger and answers with the account JSON, so no create_account record
                    // appears in its payments.
                    Acct a = newAcct(q.get("addr"));
                    a.nativeBalance = FRIENDBOT_AMOUNT;
                    accounts.put(a.id, a);
                }
                send(ex, 200, accountJson(q.get("addr")).toString(), "application/hal+json");
            } else if (path.equals("/.well-known/stellar.toml") && q.get("domain") != null) {
                // A real stellar.toml is served by each domain from its own web server. Here this
                // one server answers for any domain named in the query and builds the file from
                // the accounts whose home domain matches.
                String toml = toml(q.get("domain"));
                if (toml == null) send(ex, 404, "", "text/plain");
                else send(ex, 200, toml, "text/plain");
            } else {
                send(ex, 404, notFound().toString(), "application/problem+json");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "{\"status\":500,\"detail\":\"" + e + "\"}", "application/problem+json");
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String body, String type) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static JsonObject notFound() {
        JsonObject o = new JsonObject();
        o.addProperty("type", "https://stellar.org/horizon-errors/not_found");
        o.addProperty("title", "Resource Missing");
        o.addProperty("status", 404);
        return o;
    }

    // ---- accounts and payments as JSON ----

    private synchronized JsonObject accountJson(String id) {
        Acct a = accounts.get(id);
        if (a == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("account_id", a.id);
        o.addProperty("sequence", String.valueOf(a.seq));
        o.addProperty("subentry_count", a.lines.size() + a.signers.size());
        if (a.homeDomain != null) o.addProperty("home_domain", a.homeDomain);
        o.addProperty("last_modified_ledger", ledger);
        JsonObject th = new JsonObject();
        th.addProperty("low_threshold", a.low);
        th.addProperty("med_threshold", a.med);
        th.addProperty("high_threshold", a.high);
        o.add("thresholds", th);
        // These flags are always false, liabilities always zero and every trust line is
        // authorized, whereas Horizon shows the flags the account has set and the liabilities of
        // its open offers.
        JsonObject flags = new JsonObject();
        flags.addProperty("auth_required", false);
        flags.addProperty("auth_revocable", false);
        flags.addProperty("auth_immutable", false);
        flags.addProperty("auth_clawback_enabled", false);
        o.add("flags", flags);
        JsonArray balances = new JsonArray();
        a.lines.forEach((k, l) -> {
            String[] ci = k.split(":");
            JsonObject b = new JsonObject();
            b.addProperty("balance", amount(l.balance));
            b.addProperty("limit", amount(l.limit));
            b.addProperty("buying_liabilities", "0.0000000");
            b.addProperty("selling_liabilities", "0.0000000");
            b.addProperty("asset_type", ci[0].length() <= 4 ? "credit_alphanum4" : "credit_alphanum12");
            b.addProperty("asset_code", ci[0]);
            b.addProperty("asset_issuer", ci[1]);
            b.addProperty("is_authorized", true);
            balances.add(b);
        });
        JsonObject nat = new JsonObject();
        nat.addProperty("balance", amount(a.nativeBalance));
        nat.addProperty("buying_liabilities", "0.0000000");
        nat.addProperty("selling_liabilities", "0.0000000");
        nat.addProperty("asset_type", "native");
        balances.add(nat);
        o.add("balances", balances);
        JsonArray signers = new JsonArray();
        a.signers.forEach((k, w) -> signers.add(signer(k, w)));
        signers.add(signer(a.id, a.masterWeight));
        o.add("signers", signers);
        o.add("data", new JsonObject());
        o.addProperty("num_sponsoring", 0);
        o.addProperty("num_sponsored", 0);
        o.addProperty("paging_token", a.id);
        return o;
    }

    private static JsonObject signer(String key, int weight) {
        JsonObject s = new JsonObject();
        s.addProperty("weight", weight);
        s.addProperty("key", key);
        s.addProperty("type", "ed25519_public_key");
        return s;
    }

    private static boolean involves(JsonObject r, String id) {
        for (String f : new String[]{"from", "to", "account", "funder"}) {
            if (r.has(f) && r.get(f).getAsString().equals(id)) return true;
        }
        return false;
    }

    private synchronized JsonObject page(String id, Map<String, String> q) {
        boolean desc = "desc".equals(q.get("order"));
        // Horizon refuses a limit above 200 with a 400, while any limit is taken here.
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 10;
        long cursor = q.containsKey("cursor") && !q.get("cursor").equals("now") ? Long.parseLong(q.get("cursor")) : (desc ? Long.MAX_VALUE : 0);
        JsonArray out = new JsonArray();
        List<JsonObject> list = new ArrayList<>(records);
        if (desc) java.util.Collections.reverse(list);
        for (JsonObject r : list) {
            long rid = r.get("id").getAsLong();
            if ((desc ? rid < cursor : rid > cursor) && involves(r, id) && out.size() < limit) out.add(r);
        }
        // Horizon puts a cursor into its next and prev links. These all point at the bare payments
        // URL, so following them gives the first ascending page of ten again.
        JsonObject links = new JsonObject();
        JsonObject self = new JsonObject();
        self.addProperty("href", url() + "/accounts/" + id + "/payments");
        links.add("self", self);
        links.add("next", self);
        links.add("prev", self);
        JsonObject embedded = new JsonObject();
        embedded.add("records", out);
        JsonObject page = new JsonObject();
        page.add("_links", links);
        page.add("_embedded", embedded);
        return page;
    }

    private void stream(HttpExchange ex, String id, String cursor) throws IOException {
        LinkedBlockingQueue<JsonObject> queue = new LinkedBlockingQueue<>();
        List<JsonObject> backlog = new ArrayList<>();
        synchronized (this) {
            if (cursor != null && !cursor.equals("now")) {
                long c = Long.parseLong(cursor);
                for (JsonObject r : records) if (r.get("id").getAsLong() > c) backlog.add(r);
            } else if (cursor == null) {
                backlog.addAll(records);
            }
            streams.add(queue);
        }
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        OutputStream os = ex.getResponseBody();
        try {
            os.write("retry: 1000\nevent: open\ndata: \"hello\"\n\n".getBytes(StandardCharsets.UTF_8));
            os.flush();
            for (JsonObject r : backlog) if (involves(r, id)) event(os, r);
            while (true) {
                JsonObject r = queue.poll(15, TimeUnit.SECONDS);
                if (r == null) {
                    os.write(": keep-alive\n\n".getBytes(StandardCharsets.UTF_8));
                    os.flush();
                } else if (!r.has("id")) {
                    break;
                } else if (involves(r, id)) {
                    event(os, r);
                }
            }
        } catch (IOException | InterruptedException e) {
            // The client went away or the stand-in stops.
        } finally {
            streams.remove(queue);
            try { os.close(); } catch (IOException ignored) { }
        }
    }

    private static void event(OutputStream os, JsonObject r) throws IOException {
        os.write(("id: " + r.get("paging_token").getAsString() + "\ndata: " + r + "\n\n").getBytes(StandardCharsets.UTF_8));
        os.flush();
    }

    // ---- stellar.toml for a home domain: the currencies its issuers have handed out ----

    private synchronized String toml(String domain) {
        StringBuilder sb = new StringBuilder();
        Set<String> issuers = new TreeSet<>();
        for (Acct a : accounts.values()) if (domain.equalsIgnoreCase(a.homeDomain)) issuers.add(a.id);
        if (issuers.isEmpty()) return null;
        sb.append("NETWORK_PASSPHRASE=\"").append(network.getNetworkPassphrase()).append("\"\n");
        sb.append("HORIZON_URL=\"").append(url()).append("\"\n\n");
        sb.append("[DOCUMENTATION]\nORG_NAME=\"").append(domain).append("\"\nORG_URL=\"https://").append(domain).append("\"\n");
        Set<String> assets = new TreeSet<>();
        for (Acct a : accounts.values()) {
            for (String k : a.lines.keySet()) if (issuers.contains(k.split(":")[1])) assets.add(k);
        }
        for (String k : assets) {
            String[] ci = k.split(":");
            sb.append("\n[[CURRENCIES]]\ncode=\"").append(ci[0]).append("\"\nissuer=\"").append(ci[1])
                    .append("\"\ndisplay_decimals=2\n");
        }
        return sb.toString();
    }

    // ---- transactions ----

    private Acct newAcct(String id) {
        Acct a = new Acct(id);
        a.seq = ledger << 32;
        return a;
    }

    private static long stroops(String amount) {
        return new BigDecimal(amount).movePointRight(7).longValueExact();
    }

    private static String amount(long stroops) {
        return BigDecimal.valueOf(stroops, 7).toPlainString();
    }

    private synchronized JsonObject submit(String envelope) {
        AbstractTransaction parsed;
        try {
            parsed = Transaction.fromEnvelopeXdr(envelope, network);
        } catch (Exception | Error e) {
            return failure(envelope, txResult(TransactionResultCode.txMALFORMED, 0, null), "tx_malformed", null);
        }
        if (!(parsed instanceof Transaction)) {
            return failure(envelope, txResult(TransactionResultCode.txNOT_SUPPORTED, 0, null), "tx_not_supported", null);
        }
        Transaction tx = (Transaction) parsed;
        Operation[] ops = tx.getOperations();
        Acct source = accounts.get(tx.getSourceAccount());
        if (source == null) {
            return failure(envelope, txResult(TransactionResultCode.txNO_ACCOUNT, 0, null), "tx_no_source_account", null);
        }
        // Time bounds and signatures that weigh nothing are not checked here, whereas Stellar Core
        // rejects such transactions with tx_too_early, tx_too_late or tx_bad_auth_extra. Fee-bump
        // envelopes, which Stellar accepts, get tx_not_supported above.
        if (tx.getSequenceNumber() != source.seq + 1) {
            return failure(envelope, txResult(TransactionResultCode.txBAD_SEQ, 0, null), "tx_bad_seq", null);
        }
        long fee = BASE_FEE * ops.length;
        if (tx.getFee() < fee) {
            return failure(envelope, txResult(TransactionResultCode.txINSUFFICIENT_FEE, 0, null), "tx_insufficient_fee", null);
        }
        if (source.nativeBalance < fee) {
            return failure(envelope, txResult(TransactionResultCode.txINSUFFICIENT_BALANCE, 0, null), "tx_insufficient_balance", null);
        }
        Set<String> signed = verifiedSigners(tx);
        if (weight(source, signed) < Math.max(1, source.low)) {
            return failure(envelope, txResult(TransactionResultCode.txBAD_AUTH, 0, null), "tx_bad_auth", null);
        }
        source.nativeBalance -= fee;
        source.seq = tx.getSequenceNumber();

        Map<String, Acct> before = new HashMap<>();
        accounts.forEach((k, v) -> before.put(k, v.copy()));
        OperationResult[] results = new OperationResult[ops.length];
        String[] codes = new String[ops.length];
        List<JsonObject> made = new ArrayList<>();
        boolean ok = true;
        String hash = tx.hashHex();
        for (int i = 0; i < ops.length; i++) {
            String opSource = ops[i].getSourceAccount() != null ? ops[i].getSourceAccount() : tx.getSourceAccount();
            Acct src = accounts.get(opSource);
            OperationResult r = new OperationResult();
            if (src == null) {
                r.setDiscriminant(OperationResultCode.opNO_ACCOUNT);
                codes[i] = "op_no_source_account";
            } else if (weight(src, signed) < Math.max(1, needed(src, ops[i]))) {
                r.setDiscriminant(OperationResultCode.opBAD_AUTH);
                codes[i] = "op_bad_auth";
            } else {
                r.setDiscriminant(OperationResultCode.opINNER);
                OperationResult.OperationResultTr tr = new OperationResult.OperationResultTr();
                codes[i] = apply(src, ops[i], tr, hash, made);
                r.setTr(tr);
            }
            results[i] = r;
            ok &= codes[i].equals("op_success");
        }
        // Each submission that passes the signature check closes a ledger of its own, whether it
        // succeeds or fails. Stellar instead closes ledgers on a timer, each holding many
        // transactions.
        ledger++;
        if (!ok) {
            accounts.clear();
            accounts.putAll(before);
            return failure(envelope, txResult(TransactionResultCode.txFAILED, fee, results), "tx_failed", codes);
        }
        records.addAll(made);
        for (LinkedBlockingQueue<JsonObject> q : streams) made.forEach(q::offer);
        JsonObject o = new JsonObject();
        o.addProperty("hash", hash);
        o.addProperty("ledger", ledger);
        o.addProperty("envelope_xdr", envelope);
        o.addProperty("result_xdr", xdr(txResult(TransactionResultCode.txSUCCESS, fee, results)));
        o.addProperty("successful", true);
        return o;
    }

    private Set<String> verifiedSigners(Transaction tx) {
        Set<String> candidates = new TreeSet<>();
        candidates.add(tx.getSourceAccount());
        for (Operation op : tx.getOperations()) if (op.getSourceAccount() != null) candidates.add(op.getSourceAccount());
        Set<String> keys = new TreeSet<>();
        for (String c : candidates) {
            keys.add(c);
            Acct a = accounts.get(c);
            if (a != null) keys.addAll(a.signers.keySet());
        }
        byte[] hash = tx.hash();
        Set<String> verified = new TreeSet<>();
        for (DecoratedSignature sig : tx.getSignatures()) {
            for (String k : keys) {
                KeyPair kp = KeyPair.fromAccountId(k);
                if (Arrays.equals(kp.getSignatureHint().getSignatureHint(), sig.getHint().getSignatureHint())
                        && kp.verify(hash, sig.getSignature().getSignature())) {
                    verified.add(k);
                }
            }
        }
        return verified;
    }

    private static int weight(Acct a, Set<String> signed) {
        int w = 0;
        for (String k : signed) w += a.weightOf(k);
        return w;
    }

    private static int needed(Acct a, Operation op) {
        if (op instanceof SetOptionsOperation) {
            SetOptionsOperation so = (SetOptionsOperation) op;
            if (so.getMasterKeyWeight() != null || so.getSigner() != null || so.getLowThreshold() != null
                    || so.getMediumThreshold() != null || so.getHighThreshold() != null) return a.high;
        }
        return a.med;
    }

    /** Applies one operation to the ledger, fills its result and returns Horizon's result code. */
    private String apply(Acct src, Operation op, OperationResult.OperationResultTr tr, String hash, List<JsonObject> made) {
        if (op instanceof CreateAccountOperation) {
            CreateAccountOperation c = (CreateAccountOperation) op;
            tr.setDiscriminant(OperationType.CREATE_ACCOUNT);
            CreateAccountResult res = new CreateAccountResult();
            tr.setCreateAccountResult(res);
            long start = stroops(c.getStartingBalance());
            CreateAccountResultCode code;
            if (start <= 0 || c.getDestination().equals(src.id)) code = CreateAccountResultCode.CREATE_ACCOUNT_MALFORMED;
            else if (accounts.containsKey(c.getDestination())) code = CreateAccountResultCode.CREATE_ACCOUNT_ALREADY_EXIST;
            else if (start < 2 * BASE_RESERVE) code = CreateAccountResultCode.CREATE_ACCOUNT_LOW_RESERVE;
            else if (src.nativeBalance - start < src.minBalance()) code = CreateAccountResultCode.CREATE_ACCOUNT_UNDERFUNDED;
            else {
                code = CreateAccountResultCode.CREATE_ACCOUNT_SUCCESS;
                src.nativeBalance -= start;
                Acct n = newAcct(c.getDestination());
                n.nativeBalance = start;
                accounts.put(n.id, n);
                JsonObject r = record("create_account", 0, src.id, hash);
                r.addProperty("account", n.id);
                r.addProperty("funder", src.id);
                r.addProperty("starting_balance", amount(start));
                made.add(r);
            }
            res.setDiscriminant(code);
            return code == CreateAccountResultCode.CREATE_ACCOUNT_ALREADY_EXIST ? "op_already_exists" : opCode(code.name(), "CREATE_ACCOUNT_");
        }
        if (op instanceof PaymentOperation) {
            PaymentOperation p = (PaymentOperation) op;
            tr.setDiscriminant(OperationType.PAYMENT);
            PaymentResult res = new PaymentResult();
            tr.setPaymentResult(res);
            PaymentResultCode code = pay(src, p);
            res.setDiscriminant(code);
            if (code == PaymentResultCode.PAYMENT_SUCCESS) {
                JsonObject r = record("payment", 1, src.id, hash);
                Asset asset = p.getAsset();
                if (asset instanceof AssetTypeNative) {
                    r.addProperty("asset_type", "native");
                } else {
                    AssetTypeCreditAlphaNum ca = (AssetTypeCreditAlphaNum) asset;
                    r.addProperty("asset_type", asset.getType());
                    r.addProperty("asset_code", ca.getCode());
                    r.addProperty("asset_issuer", ca.getIssuer());
                }
                r.addProperty("from", src.id);
                r.addProperty("to", p.getDestination());
                r.addProperty("amount", amount(stroops(p.getAmount())));
                made.add(r);
            }
            return opCode(code.name(), "PAYMENT_");
        }
        if (op instanceof ChangeTrustOperation) {
            ChangeTrustOperation ct = (ChangeTrustOperation) op;
            tr.setDiscriminant(OperationType.CHANGE_TRUST);
            ChangeTrustResult res = new ChangeTrustResult();
            tr.setChangeTrustResult(res);
            ChangeTrustResultCode code;
            ChangeTrustAsset cta = ct.getAsset();
            if (!(cta instanceof ChangeTrustAsset.Wrapper) || !(((ChangeTrustAsset.Wrapper) cta).getAsset() instanceof AssetTypeCreditAlphaNum)) {
                code = ChangeTrustResultCode.CHANGE_TRUST_MALFORMED;
            } else {
                AssetTypeCreditAlphaNum a = (AssetTypeCreditAlphaNum) ((ChangeTrustAsset.Wrapper) cta).getAsset();
                String key = a.getCode() + ":" + a.getIssuer();
                long limit = stroops(ct.getLimit());
                Line line = src.lines.get(key);
                if (a.getIssuer().equals(src.id)) code = ChangeTrustResultCode.CHANGE_TRUST_SELF_NOT_ALLOWED;
                else if (!accounts.containsKey(a.getIssuer())) code = ChangeTrustResultCode.CHANGE_TRUST_NO_ISSUER;
                else if (line == null && limit == 0) code = ChangeTrustResultCode.CHANGE_TRUST_TRUST_LINE_MISSING;
                else if (line != null && limit < line.balance) code = ChangeTrustResultCode.CHANGE_TRUST_INVALID_LIMIT;
                else if (line == null && src.nativeBalance < src.minBalance() + BASE_RESERVE) code = ChangeTrustResultCode.CHANGE_TRUST_LOW_RESERVE;
                else {
                    code = ChangeTrustResultCode.CHANGE_TRUST_SUCCESS;
                    if (limit == 0) src.lines.remove(key);
                    else src.lines.computeIfAbsent(key, k -> new Line()).limit = limit;
                }
            }
            res.setDiscriminant(code);
            return opCode(code.name(), "CHANGE_TRUST_");
        }
        if (op instanceof SetOptionsOperation) {
            SetOptionsOperation so = (SetOptionsOperation) op;
            tr.setDiscriminant(OperationType.SET_OPTIONS);
            SetOptionsResult res = new SetOptionsResult();
            tr.setSetOptionsResult(res);
            SetOptionsResultCode code = SetOptionsResultCode.SET_OPTIONS_SUCCESS;
            if (so.getHomeDomain() != null && so.getHomeDomain().length() > 32) code = SetOptionsResultCode.SET_OPTIONS_INVALID_HOME_DOMAIN;
            else if (so.getSigner() != null && so.getSigner().getDiscriminant() != SignerKeyType.SIGNER_KEY_TYPE_ED25519) code = SetOptionsResultCode.SET_OPTIONS_BAD_SIGNER;
            else if (so.getSigner() != null) {
                String key = KeyPair.fromPublicKey(so.getSigner().getEd25519().getUint256()).getAccountId();
                if (key.equals(src.id)) code = SetOptionsResultCode.SET_OPTIONS_BAD_SIGNER;
                else if (so.getSignerWeight() > 0 && !src.signers.containsKey(key) && src.nativeBalance < src.minBalance() + BASE_RESERVE) code = SetOptionsResultCode.SET_OPTIONS_LOW_RESERVE;
            }
            // The set and clear flags and the inflation destination of the operation are ignored,
            // unlike Stellar, which stores them on the account.
            if (code == SetOptionsResultCode.SET_OPTIONS_SUCCESS) {
                if (so.getMasterKeyWeight() != null) src.masterWeight = so.getMasterKeyWeight();
                if (so.getLowThreshold() != null) src.low = so.getLowThreshold();
                if (so.getMediumThreshold() != null) src.med = so.getMediumThreshold();
                if (so.getHighThreshold() != null) src.high = so.getHighThreshold();
                if (so.getHomeDomain() != null) src.homeDomain = so.getHomeDomain().isEmpty() ? null : so.getHomeDomain();
                if (so.getSigner() != null) {
                    String key = KeyPair.fromPublicKey(so.getSigner().getEd25519().getUint256()).getAccountId();
                    if (so.getSignerWeight() > 0) src.signers.put(key, so.getSignerWeight());
                    else src.signers.remove(key);
                }
            }
            res.setDiscriminant(code);
            return opCode(code.name(), "SET_OPTIONS_");
        }
        // Only create account, payment, change trust and set options are applied. Any other
        // operation, such as a path payment, an offer, an account merge or manage data, gets
        // op_not_supported and so fails the whole transaction, where Stellar would apply it.
        tr.setDiscriminant(OperationType.INFLATION);
        return "op_not_supported";
    }

    private PaymentResultCode pay(Acct src, PaymentOperation p) {
        long amt;
        try {
            amt = stroops(p.getAmount());
        } catch (ArithmeticException e) {
            return PaymentResultCode.PAYMENT_MALFORMED;
        }
        if (amt <= 0) return PaymentResultCode.PAYMENT_MALFORMED;
        Acct dest = accounts.get(p.getDestination());
        if (dest == null) return PaymentResultCode.PAYMENT_NO_DESTINATION;
        if (p.getAsset() instanceof AssetTypeNative) {
            if (src.nativeBalance - amt < src.minBalance()) return PaymentResultCode.PAYMENT_UNDERFUNDED;
            src.nativeBalance -= amt;
            dest.nativeBalance += amt;
            return PaymentResultCode.PAYMENT_SUCCESS;
        }
        AssetTypeCreditAlphaNum a = (AssetTypeCreditAlphaNum) p.getAsset();
        String key = a.getCode() + ":" + a.getIssuer();
        if (!accounts.containsKey(a.getIssuer())) return PaymentResultCode.PAYMENT_NO_ISSUER;
        Line from = src.id.equals(a.getIssuer()) ? null : src.lines.get(key);
        if (!src.id.equals(a.getIssuer())) {
            if (from == null) return PaymentResultCode.PAYMENT_SRC_NO_TRUST;
            if (from.balance < amt) return PaymentResultCode.PAYMENT_UNDERFUNDED;
        }
        Line to = dest.id.equals(a.getIssuer()) ? null : dest.lines.get(key);
        if (!dest.id.equals(a.getIssuer())) {
            if (to == null) return PaymentResultCode.PAYMENT_NO_TRUST;
            if (to.limit - to.balance < amt) return PaymentResultCode.PAYMENT_LINE_FULL;
        }
        if (from != null) from.balance -= amt;
        if (to != null) to.balance += amt;
        return PaymentResultCode.PAYMENT_SUCCESS;
    }

    private JsonObject record(String type, int typeI, String source, String hash) {
        long id = nextOpId++;
        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(id));
        r.addProperty("paging_token", String.valueOf(id));
        // Failed transactions leave no records here, so this flag is always true. Horizon can also
        // list the operations of failed transactions when asked with include_failed=true.
        r.addProperty("transaction_successful", true);
        r.addProperty("source_account", source);
        r.addProperty("type", type);
        r.addProperty("type_i", typeI);
        r.addProperty("created_at", Instant.now().toString());
        r.addProperty("transaction_hash", hash);
        return r;
    }

    private static String opCode(String name, String prefix) {
        return "op_" + name.substring(prefix.length()).toLowerCase();
    }

    private static TransactionResult txResult(TransactionResultCode code, long fee, OperationResult[] results) {
        TransactionResult r = new TransactionResult();
        r.setFeeCharged(new Int64(fee));
        TransactionResult.TransactionResultResult rr = new TransactionResult.TransactionResultResult();
        rr.setDiscriminant(code);
        if (results != null) rr.setResults(results);
        r.setResult(rr);
        TransactionResult.TransactionResultExt ext = new TransactionResult.TransactionResultExt();
        ext.setDiscriminant(0);
        r.setExt(ext);
        return r;
    }

    private static String xdr(TransactionResult r) {
        try {
            return r.toXdrBase64();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject failure(String envelope, TransactionResult result, String txCode, String[] opCodes) {
        JsonObject codes = new JsonObject();
        codes.addProperty("transaction", txCode);
        if (opCodes != null) {
            JsonArray a = new JsonArray();
            for (String c : opCodes) a.add(c);
            codes.add("operations", a);
        }
        JsonObject extras = new JsonObject();
        extras.addProperty("envelope_xdr", envelope);
        extras.addProperty("result_xdr", xdr(result));
        extras.add("result_codes", codes);
        JsonObject o = new JsonObject();
        o.addProperty("type", "https://stellar.org/horizon-errors/transaction_failed");
        o.addProperty("title", "Transaction Failed");
        o.addProperty("status", 400);
        o.add("extras", extras);
        return o;
    }
}
