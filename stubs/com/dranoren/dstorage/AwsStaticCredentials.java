// Replaces the maker's com.dranoren.dstorage.AwsStaticCredentials (not published): the fixed S3 keys
// of the app, and the S3 server they belong to.
package com.dranoren.dstorage;

import android.content.Context;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.dranoren.digitallife.R;
import com.dranoren.dlt.Utils;

/**
 * Keys from the string resources s3AccessKey / s3SecretKey. The server is the s3Endpoint setting
 * (SharedPrefs settings/url/s3Endpoint, else the resource); the provider carries it so that the
 * transfer classes, which get no Context, reach the same server.
 */
public class AwsStaticCredentials {
    private final Provider provider;

    public AwsStaticCredentials(Context context) {
        provider = new Provider(new BasicAWSCredentials(context.getString(R.string.s3AccessKey),
                context.getString(R.string.s3SecretKey)), Utils.getServerUrl(context, "s3Endpoint"));
    }

    public Provider provider() {
        return provider;
    }

    /** Static credentials plus the endpoint URL of the server they are for. */
    public static class Provider extends AWSStaticCredentialsProvider {
        private final String endpoint;

        Provider(AWSCredentials credentials, String endpoint) {
            super(credentials);
            this.endpoint = endpoint;
        }

        public String getEndpoint() {
            return endpoint;
        }
    }
}
