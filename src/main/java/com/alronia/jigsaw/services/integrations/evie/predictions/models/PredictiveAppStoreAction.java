/*
 * Value object published by the prediction store: resolved apps plus an urgency flag.
 */
package com.alronia.jigsaw.services.integrations.evie.predictions.models;

import com.alronia.jigsaw.services.apps.App;

import java.util.List;

import lombok.Data;

@Data
public class PredictiveAppStoreAction {

    private final List<App.Data> data;
    private final boolean urgent;

}
