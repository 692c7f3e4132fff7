package io.fabric.sdk.android;

import java.util.Collection;

/**
 * Stand-in for the crash-reporting service's SDK: a kit that brings further kits, which Fabric.with
 * starts after it.
 */
public interface KitGroup {
    Collection<? extends Kit> getKits();
}
