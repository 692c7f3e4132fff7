package com.amazonaws.auth;

/**
 * Stand-in for the cloud storage SDK's credentials source (see TransferUtility): the local stand-in
 * needs no credentials, so it has no members.
 */
public interface AWSCredentialsProvider {
}
