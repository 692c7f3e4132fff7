/*
 * Builds the resource endpoint by appending /resource/get to the PURL domain that DomainManager
 * holds.
 */
package com.adjust.lib.request;

import android.content.Context;

import com.adjust.lib.domain.DomainManager;

public class ResourceUrls {

  public static String getDomainBase(Context context) {
    return DomainManager.getInstance().getPurlUrl(context);
  }

  public static String getResourceUrl(Context context) {
    return getDomainBase(context) + "/resource/get";
  }

}
