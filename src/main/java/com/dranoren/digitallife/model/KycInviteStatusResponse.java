package com.dranoren.digitallife.model;

/**
 * The Digital Wallet API's answer about the invitation; a null status means the user is not in
 * the card beta.
 */
public class KycInviteStatusResponse {
    private boolean success;
    private KycInviteStatus status;
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public KycInviteStatus getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "KycInviteStatusResponse{success=" + success + ", status=" + status + ", error=" + error + "}";
    }
}
