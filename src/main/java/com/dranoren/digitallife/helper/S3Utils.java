/*
 * Moves files to and from S3 and lists bucket keys, reporting results through
 * java.util.function.Function callbacks. Upload and download build AwsStaticCredentials from the
 * context and hand the transfer to AwsPublicUploader or AwsPublicDownloader. Listing calls
 * AmazonS3Client directly on a new thread. Exceptions raised while setting up a call are caught
 * and reported through the same callback as false or null rather than thrown.
 */
package com.dranoren.digitallife.helper;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ListObjectsV2Result;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.dranoren.dstorage.AwsStaticCredentials;
import com.dranoren.updates.AwsPublicDownloader;
import com.dranoren.updates.AwsPublicUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class S3Utils {
    private final Context context;
    private final String TAG = "S3Utils";

    public S3Utils(Context context) {
        this.context = context;
    }

    /**
     * The callback gets true from the uploader's completion lambda. It gets false when
     * outputTarget is null or setup throws. The progress lambda p -> null discards progress
     * updates.
     */
    public void uploadFileToS3(
            @Nullable File outputTarget,
            @NonNull String bucketName,
            @NonNull String fileName,
            Function<Boolean, Void> callback)
    {
        if(outputTarget != null)
        {
            try
            {
                AwsStaticCredentials creds = new AwsStaticCredentials(
                        context
                );

                // fileName is used as the object key in the bucket.
                Log.d(TAG, "KEY ===> " + fileName);

                AwsPublicUploader uploader = new AwsPublicUploader(
                        bucketName,
                        fileName,
                        creds.provider(),
                        p -> null,
                        outputTarget,
                        r -> {
                            Log.d(TAG, "File uploaded successfully.");
                            callback.apply(true);
                            return null;
                        }
                );
                // The try block covers only building and starting the transfer. The result arrives
                // later through the completion lambda above.
                uploader.execute();

            } catch (Exception ex) {
                ex.printStackTrace();
                callback.apply(false);
            }

        }
        else
        {
            Log.e(TAG, "File output target was null");
            callback.apply(false);
        }
    }

    /**
     * callback receives the downloaded file only if it is non-null and exists on disk, and null
     * otherwise.
     */
    public void downloadFileFromS3(
            File tempFile,
            String bucketName,
            String fileName,
            Function<File, Void> callback)
    {
        // Follows the same pattern as upload, with tempFile passed to the downloader as the
        // destination.
        try {
            AwsStaticCredentials creds = new AwsStaticCredentials(
                    context
            );

            Log.d(TAG, "KEY ====> " + fileName);

            AwsPublicDownloader downloader = new AwsPublicDownloader(
                    bucketName,
                    fileName,
                    creds.provider(),
                    p -> null,
                    tempFile,
                    downloadedFile -> {
                        // A non-null file that is missing on disk is treated like a failed
                        // download.
                        if(downloadedFile != null && downloadedFile.exists())
                        {
                            Log.d(TAG, "File successfully downloaded");
                            callback.apply(downloadedFile);
                        }
                        else
                        {
                            Log.d(TAG, "File not downloaded");
                            callback.apply(null);
                        }
                        return null;
                    }
            );

            downloader.execute();

        } catch (Exception exc) {
            Log.e(TAG, "Unable to get file from AWS", exc);
            callback.apply(null);
        }
    }

    /**
     * Runs on a new thread, so the callback also runs on that thread rather than the UI thread.
     * The region is fixed to US_WEST_2, and keyPrefix limits the listing to keys starting with it.
     */
    public void listFilesInBucket(String bucketName, String keyPrefix, Function<List<String>, Void> callback)
    {
        new Thread(() ->
        {
            List<String> filenames = new ArrayList<>();
            try {
                AwsStaticCredentials awsCreds = new AwsStaticCredentials(context);

                AmazonS3Client client = new AmazonS3Client(awsCreds.provider());
                client.setRegion(Region.getRegion(Regions.US_WEST_2));

                // One listObjectsV2 request returns a single page of results, which S3 caps at
                // 1000 keys.
                ListObjectsV2Result result = client.listObjectsV2(bucketName, keyPrefix);

                // For each object, just get the actual filename
                for(S3ObjectSummary summary : result.getObjectSummaries())
                {
                    String key = summary.getKey();
                    // Keeps the text after the last '/'. For example "exports/user/a.json" gives
                    // "a.json". A key with no '/' gives lastIndexOf -1, so substring(0) keeps the
                    // whole key. A key ending in '/' gives "".
                    String fileName = key.substring(key.lastIndexOf("/") + 1);
                    filenames.add(fileName);
                }

                callback.apply(filenames);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the callback receives null, not an empty list.
                callback.apply(null);
            }
        }).start();
    }
}
