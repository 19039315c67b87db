package com.dranoren.digitallife.networking;

import android.content.Context;
import android.util.Log;

import com.dranoren.digitallife.db.VisaTransfer;
import com.dranoren.digitallife.db.VisaTransferStore;
import com.dranoren.digitallife.model.CardBalanceResponse;
import com.dranoren.digitallife.model.KycInviteStatusResponse;
import com.dranoren.digitallife.model.KycPreFill;
import com.dranoren.digitallife.model.VisaTransferResult;
import com.dranoren.dlt.ApiCallback;
import com.dranoren.dlt.DidAuthStandaloneApi;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SuccessResponse;
import com.dranoren.dlt.Utils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Client of the Digital Wallet API (the Visa card and its KYC), DID-signed with the app keys. The
 * address is the setting digitalWalletApiUrl. Every callback runs once, with the server's answer
 * (on a network thread), or null when there is none (no app keys yet, no answer).
 */
public class DigitalWalletApi {
    private static final String TAG = "DigitalWalletApi";
    public static final String URL_SETTING = "digitalWalletApiUrl";
    private static final Gson GSON = new Gson();

    private final Context context;

    public DigitalWalletApi(Context context) {
        this.context = context;
    }

    public void getVisaCardBalance(Function<CardBalanceResponse, Void> callback) {
        send("GET", "/card/balance", null, CardBalanceResponse.class, callback);
    }

    /**
     * Asks for the amount (USD) on the Visa card for a CLEAR payment already made to the transfer
     * account; a transfer the server accepts is recorded in the local store.
     */
    public void triggerVisaTransfer(double amount, String stellarTxHash, Function<VisaTransferResult, Void> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("amount", amount);
        body.put("transactionHash", stellarTxHash);
        DidKeys keys = BaseApplication.getInstance().getAppKeys();
        send("POST", "/card/transfers", body, VisaTransferResult.class, result -> {
            if (result != null && result.isSuccess() && result.getData() != null) {
                VisaTransferResult.Transfer t = result.getData();
                VisaTransferStore.getInstance(context).insert(
                        new VisaTransfer(keys.getDid(), t.getTransactionHash(), t.getAmount(), t.getStatus(), t.getCreatedAt()));
            }
            return callback.apply(result);
        });
    }

    public void getKycInviteStatus(Function<KycInviteStatusResponse, Void> callback) {
        send("GET", "/kyc/invite", null, KycInviteStatusResponse.class, callback);
    }

    /** Sends the user's KYC details, which starts the card invitation. */
    public void startKyc(KycPreFill info, Function<SuccessResponse, Void> callback) {
        send("POST", "/kyc", info, SuccessResponse.class, response -> callback.apply(response != null ? response : new SuccessResponse(false)));
    }

    /** The details the server already holds for the user; null when it has none. */
    public void getKycPreFillInfo(Function<KycPreFill, Void> callback) {
        send("GET", "/kyc/prefill", null, KycPreFill.class, callback);
    }

    private <T> void send(String method, String path, Object body, Class<T> type, Function<T, Void> callback) {
        DidKeys keys = BaseApplication.getInstance().getAppKeys();
        if (keys == null) {
            Log.w(TAG, "No app keys to sign " + method + " " + path);
            callback.apply(null);
            return;
        }
        String url = Utils.getServerUrl(context, URL_SETTING) + path;
        DidAuthStandaloneApi.request(method, url, keys, body, path, new ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, Response response) {
                Log.w(TAG, method + " " + path + " failed", e);
                // An error answer may still say why, e.g. {"success": false, "error": "..."}.
                callback.apply(response != null ? parse(response, type) : null);
            }

            @Override
            public void onResponse(String desc, Response response) {
                callback.apply(parse(response, type));
            }
        });
    }

    private static <T> T parse(Response response, Class<T> type) {
        try {
            return GSON.fromJson(response.body().string(), type);
        } catch (Exception e) {
            Log.w(TAG, "Unreadable answer " + response, e);
            return null;
        }
    }
}
