package com.alronia.jigsaw.services.stores;

/**
 * Hears every value a store publishes.
 */
public interface StoreListener {

    void onStoreUpdate(AbstractStore<?> store, Object value);

}
