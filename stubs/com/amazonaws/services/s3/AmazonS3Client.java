package com.amazonaws.services.s3;

import com.amazonaws.auth.AWSCredentialsProvider;

/**
 * Stand-in for the cloud storage SDK's client (see TransferUtility): it connects nowhere.
 */
public class AmazonS3Client implements AmazonS3 {

    public AmazonS3Client(AWSCredentialsProvider credentialsProvider) {
    }
}
