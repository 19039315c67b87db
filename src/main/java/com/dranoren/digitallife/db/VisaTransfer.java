package com.dranoren.digitallife.db;

/**
 * One cash-out of CLEAR to the Visa card (1 CLEAR = 1 USD), as the Digital Wallet API accepted it.
 */
public class VisaTransfer {
    private final String did;
    private final String transactionHash;
    private final double amount;
    private final String status;
    private final long createdAt;

    /**
     * @param did             the app DID that asked for the transfer
     * @param transactionHash the Stellar payment of the CLEAR
     * @param createdAt       epoch ms
     */
    public VisaTransfer(String did, String transactionHash, double amount, String status, long createdAt) {
        this.did = did;
        this.transactionHash = transactionHash;
        this.amount = amount;
        this.status = status;
        this.createdAt = createdAt;
    }

    public String getDid() {
        return did;
    }

    public String getTransactionHash() {
        return transactionHash;
    }

    public double getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    @Override
    public String toString() {
        return "VisaTransfer{" + amount + " " + status + " " + transactionHash + "}";
    }
}
