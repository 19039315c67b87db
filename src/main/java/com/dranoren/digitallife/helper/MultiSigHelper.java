/*
 * Builds issuer-lock and asset-issue transactions through StellarClient and routes them by signing
 * need. For a lock, the issuer account is checked for multiple signers first: a single-signer
 * account submits the transaction directly. A multi-signer lock, like every issue transaction, is
 * instead written to a cache file and uploaded to S3 under transactions/<hash>. A dialog then
 * offers to text the other signers. Progress goes to the ProgressHandler by task name, and the
 * issue flow also reports false to its optional callback.
 */
package com.dranoren.digitallife.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.crypto.StellarClient;

import java.io.File;
import java.util.function.Function;

import org.stellar.sdk.Transaction;

public class MultiSigHelper {
    private static final String TAG = "LockIssuerHelper";
    private final StellarClient crypto;
    private final ProgressHandler progressHandler;
    private final Context context;
    public MultiSigHelper(Context context, StellarClient crypto, ProgressHandler handler) {
        this.context = context;
        this.crypto = crypto;
        this.progressHandler = handler;
    }

    public void handleLockIssuerAccount(String taskName, String issuerAccountId, String assetCode) {
        // With no client the task is never started, so this failure is shown only as a toast and
        // not reported to the ProgressHandler.
        if (crypto == null) {
            Util.showToast("Issuer lock failed. Try again or contact support.");
            return;
        }
        this.progressHandler.onTaskStarted(taskName, "Locking issuer account");
        crypto.isMultiSig(issuerAccountId, isMultiSig -> {
            // A null result means the multi-sig check itself failed, so no transaction is built
            // and the started task is failed.
            if (isMultiSig == null) {

                logAndFailTask("Something went wrong checking issuer account. Try again.", taskName);

            } else {
                crypto.lockIssuerAccountTx(issuerAccountId, assetCode, transaction -> {

                    if (isMultiSig) {
                        File file = FileUtils.transactionToFile(context, transaction, progressHandler, taskName);
                        if (file != null) {
                            // The lock path passes no callback, so an upload failure here is
                            // reported only through the task.
                            uploadFileToS3(file, transaction.hashHex(), taskName, null);
                        } else {
                            logAndFailTask("Something went wrong uploading transaction. Try again.", taskName);
                        }
                    } else {
                        submitLockAccountTransaction(transaction, taskName);
                    }
                    return null;
                });
            }
            return null;
        });
    }

    /**
     * Each failure path applies the callback with false. On upload success the callback goes to
     * the dialog, where only Cancel applies it, again with false.
     */
    public void handleIssueAssets(String issuingWallet, String distributionWallet, String assetAbbreviation, String amountToIssue, String memo, String taskName, Function<Boolean, Void> callback) {
        if (crypto == null) {
            logAndFailTask("Failed to issue assets. Try again or contact support.", taskName);
            if (callback != null) {
                callback.apply(false);
            }
            return;
        }
        crypto.createIssueAssetTx(issuingWallet, distributionWallet, assetAbbreviation, String.valueOf(amountToIssue), memo,
                transaction -> {
                    if (transaction != null) {
                        File file = FileUtils.transactionToFile(context, transaction, progressHandler, taskName);
                        if (file != null) {
                            uploadFileToS3(file, transaction.hashHex(), taskName, callback);
                        } else {
                            logAndFailTask("Something went wrong uploading transaction. Try again.", taskName);
                            if (callback != null) {
                                callback.apply(false);
                            }
                        }
                    } else {
                        logAndFailTask("Something went wrong getting transaction.", taskName);
                        if (callback != null) {
                            callback.apply(false);
                        }
                    }
                    return null;
                });
    }

    private void submitLockAccountTransaction(Transaction transaction, String taskName) {
        crypto.submitLockIssuerAccount(transaction, result -> {
            // A discriminant value of 0 counts as success; any other value, or a null result,
            // fails the task. On success the client's account cache is reset before the task
            // completes and the app moves to the dashboard.
            if (result != null && result.getDiscriminant().getValue() == 0) {
                Util.showToast("Issuer account successfully locked");
                crypto.resetAccountCache();
                handleTaskCompletion(taskName);
            } else {
                Util.showToast("Issuer lock failed. Try again or contact support.");
                handleTaskFailure(taskName, new Throwable("Issuer lock failed."));
            }
            return null;
        });
    }

    public void uploadFileToS3(File file, String txHash, String taskName, Function<Boolean, Void> callback) {
        S3Utils s3Utils = new S3Utils(context);
        // The object key reuses the transaction hash, the same name as the cache file, and that
        // hash is later passed to the SMS step.
        String fileName = String.format("transactions/%s", txHash);
        s3Utils.uploadFileToS3(file, context.getString(R.string.S3bucket), fileName, uploaded -> {
            if (uploaded) {
                Util.showToast("Transaction saved successfully");
                // The task is marked completed as soon as the upload succeeds, before the dialog
                // appears. Yes completes it again, while Cancel then reports a failure for the
                // same task name.
                progressHandler.onTaskCompleted(taskName);
                showMultiSigModal(txHash, taskName, callback);
            } else {
                logAndFailTask("Error saving transaction", taskName);
                if (callback != null) {
                    callback.apply(false);
                }
            }
            return null;
        });
    }

    public void showMultiSigModal(String txHash, String taskName, Function<Boolean, Void> callback) {
        // The context must be an Activity, because the dialog is built and shown on its UI thread;
        // any other Context makes this cast throw ClassCastException.
        Activity activity = (Activity) context;
        activity.runOnUiThread(() -> new AlertDialog.Builder(context).setTitle("Multiple Signatures Required")
                .setMessage("Multiple signatures are required for this transaction. Would you like to send a text message to the other signers on the account?")
                .setPositiveButton("Yes", (dialogInterface, which) -> {
                    Util.sendTransactionSms(context, txHash);
                    progressHandler.onTaskCompleted(taskName);
                }).setNegativeButton(R.string.cancel, (dialogInterface, which) -> {
                    logAndFailTask("Cancelled.", taskName);
                    if (callback != null) {
                        callback.apply(false);
                    }
                    dialogInterface.dismiss();
                }).create().show());
    }

    /**
     * The handler gets a Throwable carrying the same text that is logged.
     */
    private void logAndFailTask(String message, String taskName) {
        Log.e(TAG, message);
        progressHandler.onTaskFailure(taskName, new Throwable(message));
    }

    /**
     * Only the direct-submit lock path uses this; the upload paths complete the task without
     * navigating to the dashboard.
     */
    private void handleTaskCompletion(String taskName) {
        this.progressHandler.onTaskCompleted(taskName);
        Util.navigateToDashboard(context);
    }
    private void handleTaskFailure(String taskName, Throwable e) {
        this.progressHandler.onTaskFailure(taskName, e);

    }
}
