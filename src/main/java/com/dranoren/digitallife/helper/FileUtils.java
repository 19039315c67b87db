/*
 * Writes Stellar transactions to the app cache directory as base64 envelope XDR, one file per
 * transaction named by its hash hex, and reads whole files back as strings. transactionToFile
 * supplies both values to createAndWriteFile. That method reports any failure to the given
 * ProgressHandler under the task name and returns null rather than throwing.
 */
package com.dranoren.digitallife.helper;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.stellar.sdk.Transaction;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Returns null when the read throws IOException. The bytes are decoded with the platform
     * default charset, not the explicit UTF-8 used when writing.
     */
    public static String readFile(String path) {
        String returnString = null;
        try {
            Path filePath = Paths.get(path);
            byte[] bytes = Files.readAllBytes(filePath);
            returnString = new String(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return returnString;
    }

    public static File createAndWriteFile(Context context, String xdr, String hash, ProgressHandler progressHandler, String task) {
        //TODO: Write in its own thread (asynctask)?
        String cacheDir = context.getApplicationContext().getCacheDir().getPath();
        File transactionFile;
        File fileOutputPath = new File(cacheDir + File.separator + hash);
        try {
            // A file already present for the same hash is reused. FileOutputStream opens it
            // without append, so the new XDR replaces the old content and the same transaction
            // written twice leaves one file.
            if (fileOutputPath.exists() || fileOutputPath.createNewFile()) {
                try (FileOutputStream fileOutputStream = new FileOutputStream(fileOutputPath)) {
                    fileOutputStream.write(xdr.getBytes(StandardCharsets.UTF_8));
                }
                transactionFile = fileOutputPath;
            } else {
                //TODO: Error message
                Log.e(TAG, "Couldn't create file for xdr");
                progressHandler.onTaskFailure(task, new Throwable("Error saving transaction"));
                return null;
            }
        } catch (IOException e) {
            Log.e(TAG, "Error writing to file", e);
            progressHandler.onTaskFailure(task, new Throwable("Error saving transaction"));
            return null;
        }
        return transactionFile;
    }

    public static File transactionToFile(Context context, Transaction transaction, ProgressHandler progressHandler, String task) {
        return createAndWriteFile(context, transaction.toEnvelopeXdrBase64(), transaction.hashHex(), progressHandler, task);

    }
}
