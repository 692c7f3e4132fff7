/*
 * Retrofit definition of the prediction endpoint: a GET that sends the analytics ID in the X-ID
 * header and returns predicted apps.
 */
package com.alronia.jigsaw.services.integrations.evie.predictions;

import com.alronia.jigsaw.services.integrations.evie.predictions.models.PredictedAppsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface BasicPredictiveApiService {

    @GET("/predict")
    Call<PredictedAppsResponse> predict(@Header("X-ID") String analyticsId);

}
