/*
 * Receives either a status code with error text or a typed result.
 */
package com.adjust.lib.request;

public interface ResponseCallback<T> {
  public void onFailure(String statusCode, String errMsg);
  public void onSuccess(T result);
}
