/*
 * Derives the node key pairs from the user's seed keys and uses them to authenticate to, and
 * register with, a node. getClearNodeKeys derives the base pair at index 0 under a fixed context,
 * and every other method starts from that pair. From it they derive a seed key or master pair
 * under a caller-chosen context that defaults to the base context, encrypt data to a Base58 public
 * key passed as the challenge, or register the base key with the home server and hand the
 * resulting DID to a callback. All methods share the static userKeys field. Failures are logged
 * and come back as null, or as a null callback argument.
 */
package com.dranoren.digitallife.networking;

import android.util.Log;

import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.utils.Key;

import io.ipfs.multibase.Base58;

import java.io.IOException;
import java.util.Objects;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ClearNode {
    private static final String TAG = "ClearNode";
    private static final String CLEAR_NODE_CONTEXT = "homenode";
    private static final String NODE_BASE_CONTEXT  = "basekeys";
    private static final String CLEAR_NODE_PACKAGE = "com.clearnode";
    /**
     * Read once when the class loads, so it is null if the application keys were not ready yet.
     * getClearNodeKeys fills it in on first use, and once it is non-null it is kept as is.
     */
    private static CryptoKey userKeys = BaseApplication.getInstance().userKeys;
    public static final String RESET_KEY_CONTEXT = "resetpkg";

    // get the base keys for ClearNODE from the Digital Life app seed keys
    public static DidKeys getClearNodeKeys() {
        // Every other method goes through getClearNodeKeys, so this lazy read covers them all.
        if (userKeys == null) {
            // initialize userKeys with the base application instance
            userKeys = BaseApplication.getInstance().userKeys;
        }

        try {
            return CryptoKey.toDidKeys(userKeys.deriveKeyPair(0, CLEAR_NODE_CONTEXT));
        } catch(SodiumException e) {
            Log.e(TAG, "Error deriving ClearNODE keys.", e);
        }

        return null;
    }

    /**
     * Both arguments are Base58 text, and the input is decoded to raw bytes before encryption, so
     * plain text cannot be passed. Only SodiumException is caught, so a decoding error reaches the
     * caller, while an encryption error gives null.
     */
    public static String encryptForChallenge(String challenge, String input) {
        Key targetKey = Key.fromBytes(Base58.decode(challenge));

        byte[] toEncrypt = Base58.decode(input);

        try {
            return CryptoKey.anonCrypt(toEncrypt, targetKey);
        } catch(SodiumException e) {
            Log.e(TAG, String.format("While encrypting a string for %s", challenge), e);
        }

        return null;
    }

    // get an encrypted ClearNODE seed to send to the node for authentication purposes
    public static String getEncryptedClearNodeSeed(String challenge, String ctx) {
        try {
            // derive the ClearNODE base keypair from the Digital Life seed keys
            DidKeys baseKeys = getClearNodeKeys();

            if (baseKeys == null) {
            Log.e(TAG, "Error deriving ClearNODE seed from Digital Life app keys because of null baseKeys.");
            return null;
            }

            // The seed key is derived from the base pair, not from the user keys directly. A null
            // ctx falls back to the base context.
            Key seedKey = CryptoKey.deriveKey(baseKeys.getKeys(), 0, (ctx != null) ? ctx : NODE_BASE_CONTEXT);

            // the challenge is the Base58-encoded public key to encrypt the seed for
            Key targetKey = Key.fromBytes(Base58.decode(challenge));

            // The raw bytes of the derived seed key are what gets encrypted, so only the holder of
            // the challenge key's secret half can read it.
            return CryptoKey.anonCrypt(seedKey.getAsBytes(), targetKey);
        } catch(SodiumException e) {
            Log.e(TAG, "Error deriving ClearNODE seed from Digital Life app keys.", e);
        }

        return null;
    }

    /**
     * Unlike the seed path, this calls deriveKeyPair on userKeys and passes the base keys as an
     * extra input. It returns null when the base pair cannot be derived or this derivation fails.
     */
    public static DidKeys getClearNodeMasterKeys(String ctx) {
        DidKeys baseKeys = getClearNodeKeys();

        if (baseKeys != null) {
            try {
                return CryptoKey.toDidKeys(userKeys.deriveKeyPair(0, ((ctx != null) ? ctx : NODE_BASE_CONTEXT), baseKeys.getKeys()));
            } catch(SodiumException e) {
                Log.e(TAG, "While deriving ClearNODE master keys.", e);
            }
        }

        return null;
    }

    /**
     * Failures found before the request is handed off fall through to the final callback with
     * null. After hand-off the HTTP callbacks report the result instead. A derivation error after
     * a successful response is only logged, and the callback is not called.
     */
    public static void registerClearNodeKeys(Function<DidKeys, Void> callback) {
        // start by getting the ClearNODE base key
        DidKeys baseKeys = getClearNodeKeys();

        try {
            if (baseKeys != null) {
                userKeys.setAppKey(CLEAR_NODE_PACKAGE, NODE_BASE_CONTEXT, 0, baseKeys.getKeys(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(TAG, "API Failure registering ClearNODE keys to home server.");
                        callback.apply(null);
                        return;
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Any 2xx code counts as success. The body is not needed then, so the
                        // response is closed first.
                        if (response.code() >= 200 && response.code() < 300) {
                            response.close();
                            try {
                                // Uses the same index 0, base context and base keys that were just
                                // registered, so the DID given to the caller matches the
                                // registered key.
                                DidKeys zeroDid = userKeys.derivedDid(0, NODE_BASE_CONTEXT, baseKeys.getKeys());
                                callback.apply(zeroDid);
                            } catch(SodiumException s) {
                                Log.e(TAG, "While deriving zeroth node keys after API registration; should be impossible.", s);
                            }
                        } else {
                            // Reading the body for the log consumes it. requireNonNull throws if
                            // the response has no body.
                            Log.i(TAG, "API call didn't fail, but response code is not success: " + Objects.requireNonNull(response.body()).string());
                            callback.apply(null);
                        }
                    }
                });

                // Returning here keeps the trailing null callback from firing on top of the
                // asynchronous result.
                return;
            }
            else
            {
                Log.e(TAG, "While registering ClearNODE keys with the home server base keys were null");
            }
        } catch (Exception e) {
            Log.e(TAG, "While registering ClearNODE keys with the home server", e);
        }

        callback.apply(null);
    }
}
