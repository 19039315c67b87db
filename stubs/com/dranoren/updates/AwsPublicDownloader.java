// Replaces the maker's com.dranoren.updates.AwsPublicDownloader (not published): downloads one S3
// object to a file in the background.
package com.dranoren.updates;

import android.util.Log;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.s3.model.S3Object;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Function;

/**
 * execute() returns at once. From the download thread, progress gets the percentage done, and done
 * gets the target file when the whole object is in it, or null when the download failed.
 */
public class AwsPublicDownloader {
    private static final String TAG = "AwsPublicDownloader";
    private final String bucket;
    private final String key;
    private final AWSCredentialsProvider credentials;
    private final Function<Integer, Void> progress;
    private final File target;
    private final Function<File, Void> done;

    public AwsPublicDownloader(String bucket, String key, AWSCredentialsProvider credentials,
                               Function<Integer, Void> progress, File target, Function<File, Void> done) {
        this.bucket = bucket;
        this.key = key;
        this.credentials = credentials;
        this.progress = progress;
        this.target = target;
        this.done = done;
    }

    public void execute() {
        new Thread(this::download, TAG).start();
    }

    private void download() {
        File result = null;
        try (S3Object object = S3Clients.forProvider(credentials).getObject(bucket, key)) {
            long total = object.getObjectMetadata().getContentLength();
            File dir = target.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (InputStream in = object.getObjectContent(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                long read = 0;
                int lastPercent = -1;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    read += n;
                    int percent = total > 0 ? (int) (read * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress.apply(percent);
                    }
                }
            }
            result = target;
        } catch (Exception e) {
            Log.e(TAG, "Download of " + bucket + "/" + key + " failed", e);
            target.delete();
        }
        done.apply(result);
    }
}
