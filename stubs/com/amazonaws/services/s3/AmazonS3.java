package com.amazonaws.services.s3;

/**
 * Stand-in for the cloud storage SDK's client interface (see TransferUtility).
 */
public interface AmazonS3 {
}
