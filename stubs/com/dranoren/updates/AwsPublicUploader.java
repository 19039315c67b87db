// Replaces the maker's com.dranoren.updates.AwsPublicUploader (not published): uploads one file as
// an S3 object in the background.
package com.dranoren.updates;

import android.util.Log;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.event.ProgressEventType;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;
import java.util.function.Function;

/**
 * execute() returns at once. From the upload thread, progress gets the percentage sent, and done
 * gets the object's key once it is stored. A failed upload is logged and done is not called (its
 * caller takes any call as success).
 */
public class AwsPublicUploader {
    private static final String TAG = "AwsPublicUploader";
    private final String bucket;
    private final String key;
    private final AWSCredentialsProvider credentials;
    private final Function<Integer, Void> progress;
    private final File source;
    private final Function<String, Void> done;

    public AwsPublicUploader(String bucket, String key, AWSCredentialsProvider credentials,
                             Function<Integer, Void> progress, File source, Function<String, Void> done) {
        this.bucket = bucket;
        this.key = key;
        this.credentials = credentials;
        this.progress = progress;
        this.source = source;
        this.done = done;
    }

    public void execute() {
        new Thread(this::upload, TAG).start();
    }

    private void upload() {
        try {
            long total = source.length();
            long[] sent = {0};
            PutObjectRequest request = new PutObjectRequest(bucket, key, source);
            request.setGeneralProgressListener(event -> {
                if (event.getEventType() == ProgressEventType.REQUEST_BYTE_TRANSFER_EVENT && total > 0) {
                    sent[0] += event.getBytesTransferred();
                    progress.apply((int) Math.min(100, sent[0] * 100 / total));
                }
            });
            S3Clients.forProvider(credentials).putObject(request);
        } catch (Exception e) {
            Log.e(TAG, "Upload of " + source + " to " + bucket + "/" + key + " failed", e);
            return;
        }
        done.apply(key);
    }
}
