/*
 * Marker listener type for the prediction store; adds nothing to StoreListener.
 */
package com.alronia.jigsaw.services.integrations.evie.predictions;

import com.alronia.jigsaw.services.stores.StoreListener;

public interface PredictiveAppsStoreListener extends StoreListener {

}
