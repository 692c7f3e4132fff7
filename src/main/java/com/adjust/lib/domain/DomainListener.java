/*
 * Callback pair that DomainManager uses to report whether both domain values were loaded.
 */
package com.adjust.lib.domain;

public interface DomainListener {
     void onSuccess();
     void onFailure(String error);
}
