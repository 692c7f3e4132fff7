package io.fabric.sdk.android;

/**
 * Stand-in for a kit of the hosted crash-reporting service's SDK (not served by any registry): the
 * type Fabric.with takes.
 */
public abstract class Kit {
}
