/*
 * Marker listener type for the Flipboard news store; adds nothing to StoreListener.
 */
package com.alronia.jigsaw.services.integrations.flipboard;

import com.alronia.jigsaw.services.stores.StoreListener;

public interface FlipboardNewsStoreListener extends StoreListener {

}
