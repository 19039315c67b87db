package com.dranoren.digitallife.node;

/**
 * ClearSHARE's options (GET and POST /options): whether spare disk space is rented out, how much
 * (GB), for what price (CLEAR per GB and month), whose use comes first (0 = the owner's, 100 =
 * renters'), the collateral offered (percent of the price), its total budget and most per contract
 * (CLEAR), and the longest contract (days).
 */
public class ClearShareSettings {
    private boolean enabled;
    private int maxDiskSpace;
    private int storagePrice;
    private int priority;
    private int collateral;
    private float collateralBudget;
    private float collateralMax;
    private int maxContractLength;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMaxDiskSpace() {
        return maxDiskSpace;
    }

    public void setMaxDiskSpace(int maxDiskSpace) {
        this.maxDiskSpace = maxDiskSpace;
    }

    public int getStoragePrice() {
        return storagePrice;
    }

    public void setStoragePrice(int storagePrice) {
        this.storagePrice = storagePrice;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getCollateral() {
        return collateral;
    }

    public void setCollateral(int collateral) {
        this.collateral = collateral;
    }

    public float getCollateralBudget() {
        return collateralBudget;
    }

    public void setCollateralBudget(float collateralBudget) {
        this.collateralBudget = collateralBudget;
    }

    public float getCollateralMax() {
        return collateralMax;
    }

    public void setCollateralMax(float collateralMax) {
        this.collateralMax = collateralMax;
    }

    public int getMaxContractLength() {
        return maxContractLength;
    }

    public void setMaxContractLength(int maxContractLength) {
        this.maxContractLength = maxContractLength;
    }
}
