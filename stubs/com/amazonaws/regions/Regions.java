package com.amazonaws.regions;

/**
 * Stand-in for the cloud storage SDK's regions (see TransferUtility); only the region the code names.
 */
public enum Regions {
    US_EAST_1
}
