/*
 * Fetches a URL with a plain GET and hands the body to the callback's onSuccess; fetch and
 * deliverResult are the hooks that doInBackground and onSuccess call.
 */
package com.adjust.lib.request;

import com.adjust.lib.util.HttpUtils;
import com.adjust.lib.util.async.SimpleTask;

public class StringRequestTask extends SimpleTask<String> {

    private String url;
    private ResponseCallback<String> callback;

    @Override
    protected String doInBackground() {
        return fetch();
    }

    @Override
    protected void onSuccess(String result) {
        deliverResult(result);
    }

    public StringRequestTask(String url, ResponseCallback<String> callback) {
        this.url = url;
        this.callback = callback;
    }

    protected String fetch() {
        return HttpUtils.get(url);
    }

    /**
     * This class never calls onFailure, and the callback must be non-null.
     */
    protected void deliverResult(String result) {
        this.callback.onSuccess(result);
    }
}
