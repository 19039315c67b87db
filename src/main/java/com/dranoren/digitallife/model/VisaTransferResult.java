/*
 * Holder with getters only, so its fields are set by whatever parses the API's answer. success and
 * error describe the outcome, and data describes the transfer.
 */
package com.dranoren.digitallife.model;

/**
 * The Digital Wallet API's answer to a Visa transfer request: the transfer it made for a CLEAR
 * payment, or why it refused.
 */
public class VisaTransferResult {
    private boolean success;
    private String error;
    /**
     * May be null, for example on a refusal; toString then leaves out the transfer part.
     */
    private Transfer data;

    public static class Transfer {
        private String id;
        private double amount;
        private String transactionHash;
        private String status;
        private long createdAt;

        public String getId() {
            return id;
        }

        public double getAmount() {
            return amount;
        }

        public String getTransactionHash() {
            return transactionHash;
        }

        public String getStatus() {
            return status;
        }

        public long getCreatedAt() {
            return createdAt;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public Transfer getData() {
        return data;
    }

    @Override
    public String toString() {
        // Shows only the transfer's id, amount and status, not its hash or creation time.
        return "VisaTransferResult{success=" + success + ", error=" + error
                + (data == null ? "" : ", id=" + data.id + ", amount=" + data.amount + ", status=" + data.status) + "}";
    }
}
