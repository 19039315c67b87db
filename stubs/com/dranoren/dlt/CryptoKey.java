// Replaces com.dranoren.dlt.CryptoKey of the maker's key library (not served): the user's master
// key, key derivation, secure storage and the crypto helpers the app uses.
package com.dranoren.dlt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.goterl.lazysodium.LazySodium;
import com.goterl.lazysodium.LazySodiumJava;
import com.goterl.lazysodium.SodiumJava;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.utils.Key;
import com.goterl.lazysodium.utils.KeyPair;

import io.github.novacrypto.SecureCharBuffer;
import io.github.novacrypto.bip39.wordlists.English;
import io.ipfs.multibase.Base58;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Callback;

/**
 * The user's master key.
 * <ul>
 * <li>Words: 12 BIP39 English words (128-bit entropy + 4-bit checksum). Master seed = the first 32
 * bytes of the BIP39 seed (PBKDF2-HMAC-SHA512, 2048 rounds, salt "mnemonic"); master key pair =
 * Ed25519 crypto_sign_seed_keypair(master seed).</li>
 * <li>Sub-keys: crypto_kdf_derive_from_key(32, id, ctx8, parent seed), where the parent seed is the
 * master seed or the first 32 bytes of a parent's secret key. ctx8 is the context itself when it is
 * exactly 8 bytes of UTF-8, else the first 8 characters of base64url(BLAKE2b-128(UTF-8 context)).
 * Each sub-key is an Ed25519 seed; so toDidKeys(deriveKeyPair(i, c, p)) has the key pair of
 * deriveKey(p, i, c).</li>
 * <li>DID = "did:dlt:" + Base58 (bitcoin alphabet) of the Ed25519 public key.</li>
 * <li>App keys of a package: deriveKeyPair(0, packageName). A push for that package is a sealed box
 * (crypto_box_seal) to the Curve25519 form of its public key.</li>
 * <li>Secure storage: a file under the files dir (the device-protected one for the DirectBootAware
 * variant) holding nonce(24) || crypto_secretbox(UTF-8 secret), under a random 32-byte key kept in
 * the no-backup dir of the same storage area. The master words are in {@value #MASTER_FILE}. No
 * KeyChain certificate is used: the IKeyChainActivity arguments may be null.</li>
 * <li>Threading: storage and restore work runs on the calling thread; their callbacks are posted to
 * the main looper, so they run after the call has returned. Network callbacks come on OkHttp's
 * thread.</li>
 * </ul>
 */
public class CryptoKey {
    private static final String TAG = "CryptoKey";
    public static final String DID_PREFIX = "did:dlt:";
    public static final String MASTER_FILE = "master-words.seed";
    public static final String MASTER_DID_PREF = "master-did";
    public static final String APPLICATION_DID_PREF = "application-did";
    public static final String REGISTER_APP_PREF = "register/app/";
    private static final String STORAGE_KEY_FILE = "dlt-storage.key";
    private static LazySodiumJava sodium;

    /** The 12 words, separated by single spaces. */
    public SecureCharBuffer masterSeedWords;

    private final Context context;
    private final byte[] masterSeed;
    private final DidKeys masterKeys;

    /**
     * Rebuilds the key from its words, in memory only (no storage).
     *
     * @param checkWords when true the words must be a valid BIP39 phrase (known words, checksum),
     *                   else a SodiumException is thrown
     */
    public CryptoKey(Context context, SecureCharBuffer words, boolean checkWords) throws SodiumException {
        this.context = context != null ? context.getApplicationContext() : null;
        String phrase = String.join(" ", words.toStringAble().toString().trim().toLowerCase().split("\\s+"));
        if (checkWords && !isValidPhrase(phrase)) {
            throw new SodiumException("Not a valid BIP39 English phrase.");
        }
        masterSeedWords = SecureCharBuffer.withCapacity(Math.max(512, phrase.length()));
        masterSeedWords.append(phrase);
        masterSeed = Arrays.copyOf(bip39Seed(phrase), 32);
        masterKeys = toDidKeys(seedKeyPair(masterSeed));
    }

    // ---------------------------------------------------------------- master key life cycle

    /** Makes a new key of 12 random words, stores it and calls back with its file. */
    public static CryptoKey generateMasterKey(Context context, IKeyChainActivity integrator, Function<File, Void> onSaved) throws SodiumException {
        SecureCharBuffer words = new SecureCharBuffer();
        words.append(wordsOf(sodium().randomBytesBuf(16)));
        CryptoKey key = new CryptoKey(context, words, false);
        storeSecure(context, MASTER_FILE, key.masterSeedWords, integrator, onSaved);
        return key;
    }

    /**
     * Rebuilds the key from typed words (checked), stores it and calls back with its file (missing
     * when storing failed). The callback runs after this method has returned.
     */
    public static CryptoKey restoreMasterKey(Context context, SecureCharBuffer words, IKeyChainActivity integrator, Function<File, Void> onStored) throws SodiumException {
        CryptoKey key = new CryptoKey(context, words, true);
        storeSecure(context, MASTER_FILE, key.masterSeedWords, integrator, onStored);
        return key;
    }

    /** Restores the stored master key; a missing file gives onRestoreError(FileNotFoundException). */
    public static void fromSecureStorage(Context context, KeyRestorer restorer, IKeyChainActivity integrator) {
        try {
            SecureCharBuffer words = readSecure(context, MASTER_FILE);
            CryptoKey key = new CryptoKey(context, words, false);
            onMain(() -> restorer.onRestoreSuccess(key));
        } catch (Exception e) {
            onMain(() -> restorer.onRestoreError(e));
        }
    }

    /**
     * Restores a secret stored with storeSecure or storeSecureDirectBootAware (looked up in that
     * order) and reports it through onGenericRestoreSuccess, with its keys from fromSecureSeed.
     */
    public static void restoreSecure(Context context, String fileName, KeyRestorer restorer, IKeyChainActivity integrator) {
        try {
            SecureCharBuffer seed;
            try {
                seed = readSecure(context, fileName);
            } catch (FileNotFoundException e) {
                seed = readSecure(context.createDeviceProtectedStorageContext(), fileName);
            }
            DidKeys keys;
            try {
                keys = fromSecureSeed(seed);
            } catch (SodiumException e) {
                keys = null;
            }
            SecureCharBuffer found = seed;
            DidKeys foundKeys = keys;
            onMain(() -> restorer.onGenericRestoreSuccess(foundKeys, fileName, found));
        } catch (Exception e) {
            onMain(() -> restorer.onRestoreError(e));
        }
    }

    /** Encrypts the secret into the files dir; calls back with the file (missing on failure). */
    public static void storeSecure(Context context, String fileName, SecureCharBuffer secret, IKeyChainActivity integrator, Function<File, Void> callback) {
        File file = storeIn(context, fileName, secret);
        onMain(() -> callback.apply(file));
    }

    /** Like storeSecure, in device-protected storage (readable before the first unlock). */
    public static void storeSecureDirectBootAware(Context context, String fileName, SecureCharBuffer secret, IKeyChainActivity integrator, Function<File, Void> callback) {
        File file = storeIn(context.createDeviceProtectedStorageContext(), fileName, secret);
        onMain(() -> callback.apply(file));
    }

    /**
     * Moves a secret from device-protected storage (srcName) into the files dir (dstName); calls
     * back with the new file (missing on failure).
     */
    public static void migrateDirectBootFile(Context context, String srcName, String dstName, IKeyChainActivity integrator, Function<File, Void> callback) {
        Context deviceContext = context.createDeviceProtectedStorageContext();
        File file = new File(context.getFilesDir(), dstName);
        try {
            file = writeSecure(context, dstName, readSecure(deviceContext, srcName));
            Files.delete(new File(deviceContext.getFilesDir(), srcName).toPath());
        } catch (Exception e) {
            Log.e(TAG, "While migrating direct-boot file " + srcName, e);
        }
        File result = file;
        onMain(() -> callback.apply(result));
    }

    public static String getOypSeedFileName(String did) {
        return "oyp_" + did.replace(':', '_') + ".seed";
    }

    public static String getOynSeedFileName(String did) {
        return "oyn_" + did.replace(':', '_') + ".seed";
    }

    /** The OYP file of the DID in the files dir ("null" names the file stored before the DID was known). */
    public static File getOypSeedFile(Context context, String did) {
        return new File(context.getFilesDir(), getOypSeedFileName(did));
    }

    // ---------------------------------------------------------------- keys and DIDs

    public String getDid() {
        return masterKeys.getDid();
    }

    public DidKeys getMasterKeys() {
        return masterKeys;
    }

    /** Sub-key pair of the master key. */
    public KeyPair deriveKeyPair(long id, String ctx) throws SodiumException {
        return seedKeyPair(kdf(masterSeed, id, ctx));
    }

    /** Sub-key pair of a parent key pair (of the parent's seed). */
    public KeyPair deriveKeyPair(long id, String ctx, KeyPair parent) throws SodiumException {
        return seedKeyPair(deriveKey(parent, id, ctx).getAsBytes());
    }

    public DidKeys derivedDid(long id, String ctx, KeyPair parent) throws SodiumException {
        return toDidKeys(deriveKeyPair(id, ctx, parent));
    }

    /** The 32-byte sub-seed of a parent key pair. */
    public static Key deriveKey(KeyPair parent, long id, String ctx) throws SodiumException {
        return Key.fromBytes(kdf(Arrays.copyOf(parent.getSecretKey().getAsBytes(), 32), id, ctx));
    }

    public static DidKeys toDidKeys(KeyPair keys) throws SodiumException {
        if (keys == null || keys.getPublicKey().getAsBytes().length != 32) {
            throw new SodiumException("Not an Ed25519 key pair.");
        }
        return new DidKeys(didOf(keys.getPublicKey()), keys);
    }

    /** Keys of an OYP seed text: the Ed25519 seed is BLAKE2b-256 of its UTF-8 bytes. */
    public static DidKeys fromSecureSeed(SecureCharBuffer seed) throws SodiumException {
        byte[] text = seed.toStringAble().toString().trim().getBytes(StandardCharsets.UTF_8);
        byte[] hash = new byte[32];
        if (text.length == 0 || !sodium().cryptoGenericHash(hash, 32, text, text.length)) {
            throw new SodiumException("No seed to derive keys from.");
        }
        return toDidKeys(seedKeyPair(hash));
    }

    public static String didOf(Key ed25519PublicKey) {
        return DID_PREFIX + Base58.encode(ed25519PublicKey.getAsBytes());
    }

    /** The public key a DID carries. @throws IllegalArgumentException when it is not a did:dlt */
    public static Key publicKeyOf(String did) {
        if (did == null || !did.startsWith(DID_PREFIX)) {
            throw new IllegalArgumentException("Not a " + DID_PREFIX + " DID: " + did);
        }
        byte[] pk = Base58.decode(did.substring(DID_PREFIX.length()));
        if (pk.length != 32) {
            throw new IllegalArgumentException("Not a 32-byte key: " + did);
        }
        return Key.fromBytes(pk);
    }

    // ---------------------------------------------------------------- crypto helpers

    /** Sealed box (crypto_box_seal) of plain to an Ed25519 public key; hex. */
    public static String anonCrypt(byte[] plain, Key recipientPublicKey) throws SodiumException {
        return LazySodium.toHex(seal(plain, recipientPublicKey));
    }

    /** Raw sealed box of plain to an Ed25519 public key (converted to Curve25519). */
    public static byte[] seal(byte[] plain, Key ed25519PublicKey) throws SodiumException {
        byte[] curvePk = new byte[32];
        byte[] sealed = new byte[plain.length + 48];
        if (ed25519PublicKey.getAsBytes().length != 32
                || !sodium().convertPublicKeyEd25519ToCurve25519(curvePk, ed25519PublicKey.getAsBytes())
                || !sodium().cryptoBoxSeal(sealed, plain, plain.length, curvePk)) {
            throw new SodiumException("Could not seal to that key.");
        }
        return sealed;
    }

    /** Opens a sealed box addressed to an Ed25519 key pair; null when it can't. */
    public static byte[] openSealed(byte[] sealed, KeyPair ed25519Keys) {
        if (sealed == null || sealed.length < 48) {
            return null;
        }
        byte[] curvePk = new byte[32];
        byte[] curveSk = new byte[32];
        byte[] plain = new byte[sealed.length - 48];
        LazySodiumJava ls = sodium();
        boolean ok = ls.convertPublicKeyEd25519ToCurve25519(curvePk, ed25519Keys.getPublicKey().getAsBytes())
                && ls.convertSecretKeyEd25519ToCurve25519(curveSk, ed25519Keys.getSecretKey().getAsBytes())
                && ls.cryptoBoxSealOpen(plain, sealed, sealed.length, curvePk, curveSk);
        return ok ? plain : null;
    }

    /** Hex Ed25519 detached signature. */
    public static String signHex(KeyPair keys, byte[] message) {
        byte[] signature = new byte[64];
        if (!sodium().cryptoSignDetached(signature, message, message.length, keys.getSecretKey().getAsBytes())) {
            throw new IllegalStateException("Signing failed.");
        }
        return LazySodium.toHex(signature).toLowerCase();
    }

    /** Ed25519 detached verify of a hex signature over the UTF-8 message; false on any fault. */
    public static boolean verifyHexSignature(String signatureHex, String message, Key publicKey) {
        try {
            byte[] signature = LazySodium.toBin(signatureHex);
            byte[] text = message.getBytes(StandardCharsets.UTF_8);
            return signature.length == 64 && publicKey.getAsBytes().length == 32
                    && sodium().cryptoSignVerifyDetached(signature, text, text.length, publicKey.getAsBytes());
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Opens a push payload: a sealed box to the app keys of packageName (deriveKeyPair(0,
     * packageName)). null when the package is unknown or the payload doesn't open.
     */
    public byte[] decryptMqttMessage(String packageName, byte[] payload) throws SodiumException {
        if (packageName == null || payload == null) {
            return null;
        }
        return openSealed(payload, deriveKeyPair(0, packageName));
    }

    // ---------------------------------------------------------------- home server registration

    /**
     * Registers a derived key with the home server: DID-signed (master key) POST /register/app with
     * {packageName, keyContext, index, did, proof}; proof = hex signature of the master DID by the
     * registered key. A 2xx answer means registered.
     */
    public void setAppKey(String packageName, String ctx, int index, KeyPair keys, Callback callback) throws SodiumException {
        Map<String, Object> body = new HashMap<>();
        body.put("packageName", packageName);
        body.put("keyContext", ctx);
        body.put("index", index);
        body.put("did", toDidKeys(keys).getDid());
        body.put("proof", signHex(keys, getDid().getBytes(StandardCharsets.UTF_8)));
        DidAuthStandaloneApi.signedCall("POST", Utils.getHomeServerUrl(context) + "/register/app", masterKeys, body)
                .enqueue(callback);
    }

    /**
     * Registers the master DID with the home server (POST /register/master {did, userName,
     * displayName}) unless SharedPrefs "master-did" already holds it; saves "master-did" on success.
     * The callback gets true when registered (at once when cached).
     */
    public void registerMasterKey(String userName, String displayName, Function<Boolean, Void> callback) {
        SharedPrefs prefs = SharedPrefs.getInstance(context);
        if (getDid().equals(prefs.getValue(MASTER_DID_PREF))) {
            callback.apply(true);
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("did", getDid());
        body.put("userName", userName);
        body.put("displayName", displayName);
        DidAuthStandaloneApi.request("POST", Utils.getHomeServerUrl(context) + "/register/master", masterKeys, body,
                "registerMasterKey", new ApiCallback() {
                    @Override
                    public void onFailure(okhttp3.Call call, Exception e, okhttp3.Response response) {
                        Log.e(TAG, "Master DID registration failed.", e);
                        callback.apply(false);
                    }

                    @Override
                    public void onResponse(String desc, okhttp3.Response response) {
                        prefs.saveValue(MASTER_DID_PREF, getDid());
                        callback.apply(true);
                    }
                });
    }

    // ---------------------------------------------------------------- internals

    static synchronized LazySodiumJava sodium() {
        if (sodium == null) {
            sodium = new LazySodiumJava(new SodiumJava());
        }
        return sodium;
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static KeyPair seedKeyPair(byte[] seed) throws SodiumException {
        byte[] pk = new byte[32];
        byte[] sk = new byte[64];
        if (!sodium().cryptoSignSeedKeypair(pk, sk, seed)) {
            throw new SodiumException("Could not make a key pair from the seed.");
        }
        return new KeyPair(Key.fromBytes(pk), Key.fromBytes(sk));
    }

    private static byte[] kdf(byte[] parentSeed, long id, String ctx) throws SodiumException {
        byte[] subKey = new byte[32];
        if (sodium().cryptoKdfDeriveFromKey(subKey, 32, id, ctx8(ctx), parentSeed) != 0) {
            throw new SodiumException("Key derivation failed for context " + ctx);
        }
        return subKey;
    }

    private static byte[] ctx8(String ctx) throws SodiumException {
        byte[] bytes = ctx.getBytes(StandardCharsets.UTF_8);
        if (bytes.length == 8) {
            return bytes;
        }
        byte[] hash = new byte[16];
        if (!sodium().cryptoGenericHash(hash, 16, bytes, bytes.length)) {
            throw new SodiumException("Could not hash context " + ctx);
        }
        return Base64.getUrlEncoder().encodeToString(hash).substring(0, 8).getBytes(StandardCharsets.US_ASCII);
    }

    private static String wordsOf(byte[] entropy) {
        byte[] hash = sha256(entropy);
        StringBuilder words = new StringBuilder();
        int bits = entropy.length * 8 + entropy.length / 4;
        for (int i = 0; i < bits / 11; i++) {
            int index = 0;
            for (int b = i * 11; b < i * 11 + 11; b++) {
                index = (index << 1) | bit(b < entropy.length * 8 ? entropy : hash, b < entropy.length * 8 ? b : b - entropy.length * 8);
            }
            words.append(i == 0 ? "" : " ").append(English.words[index]);
        }
        return words.toString();
    }

    private static int bit(byte[] bytes, int i) {
        return (bytes[i / 8] >> (7 - i % 8)) & 1;
    }

    /** Known words, a whole number of 11-bit groups, and the SHA-256 checksum bits right. */
    static boolean isValidPhrase(String phrase) {
        List<String> list = Arrays.asList(English.words);
        String[] words = phrase.split(" ");
        if (words.length % 3 != 0 || words.length < 12 || words.length > 24) {
            return false;
        }
        int total = words.length * 11;
        int checksumBits = total / 33;
        byte[] all = new byte[(total + 7) / 8];
        for (int i = 0; i < words.length; i++) {
            int index = list.indexOf(words[i]);
            if (index < 0) {
                return false;
            }
            for (int b = 0; b < 11; b++) {
                if (((index >> (10 - b)) & 1) == 1) {
                    int pos = i * 11 + b;
                    all[pos / 8] |= (byte) (1 << (7 - pos % 8));
                }
            }
        }
        byte[] entropy = Arrays.copyOf(all, (total - checksumBits) / 8);
        byte[] hash = sha256(entropy);
        for (int c = 0; c < checksumBits; c++) {
            if (bit(all, entropy.length * 8 + c) != bit(hash, c)) {
                return false;
            }
        }
        return true;
    }

    /** The 64-byte BIP39 seed (empty passphrase): PBKDF2-HMAC-SHA512, 2048 rounds, one block. */
    private static byte[] bip39Seed(String phrase) throws SodiumException {
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(Normalizer.normalize(phrase, Normalizer.Form.NFKD).getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
            mac.update("mnemonic".getBytes(StandardCharsets.UTF_8));
            byte[] u = mac.doFinal(new byte[]{0, 0, 0, 1});
            byte[] seed = u.clone();
            for (int i = 1; i < 2048; i++) {
                u = mac.doFinal(u);
                for (int j = 0; j < seed.length; j++) {
                    seed[j] ^= u[j];
                }
            }
            return seed;
        } catch (GeneralSecurityException e) {
            throw new SodiumException("PBKDF2 failed: " + e);
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static File storeIn(Context area, String fileName, SecureCharBuffer secret) {
        try {
            return writeSecure(area, fileName, secret);
        } catch (Exception e) {
            Log.e(TAG, "While storing " + fileName, e);
            File file = new File(area.getFilesDir(), fileName);
            file.delete();
            return file;
        }
    }

    private static File writeSecure(Context area, String fileName, SecureCharBuffer secret) throws IOException, SodiumException {
        byte[] plain = secret.toStringAble().toString().getBytes(StandardCharsets.UTF_8);
        byte[] nonce = sodium().randomBytesBuf(24);
        byte[] cipher = new byte[plain.length + 16];
        if (!sodium().cryptoSecretBoxEasy(cipher, plain, plain.length, nonce, storageKey(area))) {
            throw new SodiumException("Encryption failed.");
        }
        byte[] out = new byte[24 + cipher.length];
        System.arraycopy(nonce, 0, out, 0, 24);
        System.arraycopy(cipher, 0, out, 24, cipher.length);
        File file = new File(area.getFilesDir(), fileName);
        Files.write(file.toPath(), out);
        return file;
    }

    private static SecureCharBuffer readSecure(Context area, String fileName) throws IOException, SodiumException {
        File file = new File(area.getFilesDir(), fileName);
        if (!file.exists()) {
            throw new FileNotFoundException("No secure file " + file);
        }
        byte[] in = Files.readAllBytes(file.toPath());
        if (in.length < 24 + 16) {
            throw new SodiumException("Secure file too short: " + file);
        }
        byte[] plain = new byte[in.length - 24 - 16];
        byte[] cipher = Arrays.copyOfRange(in, 24, in.length);
        if (!sodium().cryptoSecretBoxOpenEasy(plain, cipher, cipher.length, Arrays.copyOf(in, 24), storageKey(area))) {
            throw new SodiumException("Could not decrypt " + file);
        }
        String text = new String(plain, StandardCharsets.UTF_8);
        SecureCharBuffer secret = SecureCharBuffer.withCapacity(Math.max(512, text.length()));
        secret.append(text);
        return secret;
    }

    private static synchronized byte[] storageKey(Context area) throws IOException {
        File file = new File(area.getNoBackupFilesDir(), STORAGE_KEY_FILE);
        if (file.exists()) {
            return Files.readAllBytes(file.toPath());
        }
        byte[] key = sodium().randomBytesBuf(32);
        Files.write(file.toPath(), key);
        return key;
    }
}
