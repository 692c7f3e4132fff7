package com.adjust.lib.request;

import com.adjust.lib.util.HttpUtils;
import com.adjust.lib.util.async.SimpleTask;

public class StringRequestTask extends SimpleTask {

    private String url;
    private ResponseCallback<String> callback;

    @Override
    protected Object doInBackground() {
        return fetch();
    }

    @Override
    protected void onSuccess(Object result) {
        deliverResult((String) result);
    }

    public StringRequestTask(String url, ResponseCallback<String> callback) {
        this.url = url;
        this.callback = callback;
    }

    protected String fetch() {
        return HttpUtils.get(url);
    }

    protected void deliverResult(String result) {
        this.callback.onSuccess(result);
    }
}
