package com.dranoren.digitallife.db;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.stellar.sdk.Asset;
import org.stellar.sdk.responses.operations.CreateAccountOperationResponse;
import org.stellar.sdk.responses.operations.OperationResponse;
import org.stellar.sdk.responses.operations.PaymentOperationResponse;

/**
 * One movement of value in a wallet's history: a payment, or the funding of a new account (in
 * the native asset), as Horizon lists them.
 */
public class Transaction {
    private final String hash;
    private final String from;
    private final String to;
    private final String amount;
    private final Asset asset;
    private final Instant createdAt;

    public Transaction(String hash, String from, String to, String amount, Asset asset, Instant createdAt) {
        this.hash = hash;
        this.from = from;
        this.to = to;
        this.amount = amount;
        this.asset = asset;
        this.createdAt = createdAt;
    }

    /** The history entry of a Horizon payment record; null for the kinds that move no value. */
    public static Transaction fromOperation(OperationResponse op) {
        Instant at = Instant.parse(op.getCreatedAt());
        if (op instanceof PaymentOperationResponse) {
            PaymentOperationResponse p = (PaymentOperationResponse) op;
            return new Transaction(op.getTransactionHash(), p.getFrom(), p.getTo(), p.getAmount(), p.getAsset(), at);
        }
        if (op instanceof CreateAccountOperationResponse) {
            CreateAccountOperationResponse c = (CreateAccountOperationResponse) op;
            return new Transaction(op.getTransactionHash(), c.getFunder(), c.getAccount(), c.getStartingBalance(), Asset.create("native"), at);
        }
        return null;
    }

    public String getHash() {
        return hash;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getAmount() {
        return amount;
    }

    /** The asset moved; null when the entry moved none. */
    public Asset toAsset() {
        return asset;
    }

    public LocalDateTime getCreatedAtLocal() {
        return LocalDateTime.ofInstant(createdAt, ZoneId.systemDefault());
    }

    @Override
    public String toString() {
        return amount + " " + asset + " " + from + "->" + to;
    }
}
