package com.alronia.jigsaw.services.analytics;

/**
 * The host's analytics, as the services library sees it.
 */
public interface AnalyticsService {

    /**
     * Stable id of this user, sent with API requests.
     */
    String getAnalyticsId();

}
