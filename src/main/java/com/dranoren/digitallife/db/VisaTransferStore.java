/*
 * Keeps Visa transfer records in memory and mirrors them to one JSON file. The file is read once
 * when the store is built, rewritten in full on each insert and deleted on clear. Writers and
 * readers lock the transfers list. After each change a signal goes into a behaviour processor, and
 * each loadTopRecent subscriber maps every signal to a fresh filtered, sorted copy of the rows. A
 * subscriber therefore sees the current rows when it subscribes and again after every insert or
 * clear.
 */
package com.dranoren.digitallife.db;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;

/**
 * The local record of Visa transfers, one JSON file in the app's files dir. Queries are Flowables
 * that emit the current rows at once and again after every change.
 */
public class VisaTransferStore {
    private static final String TAG = "VisaTransferStore";
    private static final String FILE_NAME = "visa-transfers.json";
    private static final Gson GSON = new Gson();
    private static VisaTransferStore instance;

    private final File file;
    private final List<VisaTransfer> transfers = new ArrayList<>();
    /**
     * Seeded with a placeholder so a new subscriber gets one emission at once. toSerialized lets
     * insert and clear signal from different threads. The queries ignore the emitted value itself.
     */
    private final FlowableProcessor<Object> changes = BehaviorProcessor.createDefault(new Object()).toSerialized();

    private VisaTransferStore(File file) {
        this.file = file;
        // A missing file leaves the list empty, and so does a file holding JSON null. An
        // unreadable or malformed file is logged and the store starts empty rather than failing.
        try {
            if (file.exists()) {
                List<VisaTransfer> saved = GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                        new TypeToken<List<VisaTransfer>>() { }.getType());
                if (saved != null) transfers.addAll(saved);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Could not read " + file, e);
        }
    }

    public static synchronized VisaTransferStore getInstance(Context context) {
        File file = new File(context.getApplicationContext().getFilesDir(), FILE_NAME);
        // A new store is built whenever the application files dir differs from the cached store's
        // file, so the returned instance matches the given context.
        if (instance == null || !instance.file.equals(file)) {
            instance = new VisaTransferStore(file);
        }
        return instance;
    }

    /** Adds the transfer, replacing one with the same transaction hash. */
    public void insert(VisaTransfer transfer) {
        synchronized (transfers) {
            // Matching on the hash makes insert an upsert: inserting the same payment twice leaves
            // one row, moved to the end with the newer data.
            transfers.removeIf(t -> t.getTransactionHash().equals(transfer.getTransactionHash()));
            transfers.add(transfer);
            try {
                Files.write(file.toPath(), GSON.toJson(transfers).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.e(TAG, "Could not save " + file, e);
            }
        }
        // Signalled after the lock is released; each subscriber's map then takes the lock itself
        // to copy the rows.
        changes.onNext(transfer);
    }

    /** Removes every transfer. */
    public void clear() {
        synchronized (transfers) {
            transfers.clear();
            try {
                Files.deleteIfExists(file.toPath());
            } catch (IOException e) {
                Log.e(TAG, "Could not delete " + file, e);
            }
        }
        changes.onNext(new Object());
    }

    /** The newest transfers of the DID, at most limit. */
    public Flowable<List<VisaTransfer>> loadTopRecent(String did, int limit) {
        // onBackpressureLatest keeps only the newest signal for a slow subscriber, which loses
        // nothing because each signal only triggers a re-read. Example: with limit 2 and rows of
        // the DID made at 100, 300 and 200 ms, the list holds the 300 row, then the 200 row.
        return changes.onBackpressureLatest().map(change -> {
            synchronized (transfers) {
                return transfers.stream().filter(t -> t.getDid().equals(did))
                        .sorted(Comparator.comparingLong(VisaTransfer::getCreatedAt).reversed())
                        .limit(limit).collect(Collectors.toList());
            }
        });
    }
}
