package com.dranoren.digitallife.model;

/**
 * The Visa card balance (USD) from the Digital Wallet API.
 */
public class CardBalanceResponse {
    private boolean success;
    private String error;
    private Data data;

    public static class Data {
        private float amount;

        public float getAmount() {
            return amount;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public Data getData() {
        return data;
    }
}
