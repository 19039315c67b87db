/*
 * Callbacks for the asset action buttons and for changes to the asset label.
 */
package com.dranoren.digitallife.helper;

public interface IAsssetButtonHandler {
    public void onTransfer();

    public void onAssetLabelChanged(String address);

    public void onSell();

    public void onBuy();

    public void onPay();

    public void onCharge();

    public void onListTransactions();
}
