// Part of the stand-in for the maker's com.dranoren.updates library (not published): builds the S3
// client that AwsPublicUploader and AwsPublicDownloader use.
package com.dranoren.updates;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.dranoren.dstorage.AwsStaticCredentials;

import org.apache.http.conn.socket.PlainConnectionSocketFactory;

final class S3Clients {
    private static final String REGION = "us-west-2";

    private S3Clients() {
    }

    /**
     * Path-style client for the endpoint the provider carries, or AWS's own for other providers. For
     * an http endpoint the client gets a plain socket factory: the SDK's default TLS one needs
     * httpclient classes that Android's own legacy org.apache.http classes hide.
     */
    static AmazonS3 forProvider(AWSCredentialsProvider credentials) {
        AmazonS3ClientBuilder builder = AmazonS3ClientBuilder.standard().withCredentials(credentials);
        if (credentials instanceof AwsStaticCredentials.Provider) {
            String endpoint = ((AwsStaticCredentials.Provider) credentials).getEndpoint();
            if (endpoint.startsWith("http:")) {
                ClientConfiguration config = new ClientConfiguration();
                config.getApacheHttpClientConfig().setSslSocketFactory(PlainConnectionSocketFactory.getSocketFactory());
                builder.withClientConfiguration(config);
            }
            return builder.withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(endpoint, REGION))
                    .withPathStyleAccessEnabled(true).build();
        }
        return builder.withRegion(REGION).build();
    }
}
