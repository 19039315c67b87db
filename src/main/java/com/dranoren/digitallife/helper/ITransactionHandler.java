/*
 * Wraps one transaction for a UI flow. It exposes any failure error, reacts to asset and amount
 * changes, and builds a confirmation message for a given wallet. It also runs the transaction and
 * reports the outcome through a Boolean callback.
 */
package com.dranoren.digitallife.helper;

import com.dranoren.digitallife.crypto.OrgCurrency;
import com.dranoren.digitallife.crypto.StellarClient;

import java.util.function.Function;

public interface ITransactionHandler {
    /**
     * Get the name of the transaction
     */
    public String getTaskName();
    /**
     * Get the description of the transaction
     */
    public String getTaskDescription();
    public Throwable getTaskFailureError();

    public void doTransaction(final Function<Boolean, Void> callback);


    public String getConfirmationMessage(StellarClient wallet);

    public void onAssetChanged(OrgCurrency value);
    public void onAmountChanged(double value);

}
