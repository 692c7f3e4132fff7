package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Stand-in for the cloud storage SDK's transfer states (see TransferUtility).
 */
public enum TransferState {
    WAITING,
    COMPLETED,
    FAILED
}
