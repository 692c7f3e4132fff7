/*
 * Response body of the predict call: a list of predicted apps, empty unless deserialization fills
 * it, with value equality.
 */
package com.alronia.jigsaw.services.integrations.evie.predictions.models;

import com.alronia.jigsaw.services.apps.MaybeApp;

import java.util.Collections;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class PredictedAppsResponse {

    @Getter private List<MaybeApp> predictions = Collections.emptyList();

}
