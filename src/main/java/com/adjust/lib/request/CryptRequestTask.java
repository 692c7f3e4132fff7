/*
 * Sends a BaseRequest as an encrypted, signed form post to the resource URL and passes the
 * decrypted reply to a ResponseCallback. doInBackground runs queryEncrypted through
 * performRequest, and onSuccess hands the parsed BaseNewResponse to handleResponse, which turns it
 * into either a failure or a plaintext success. Both steps are protected hooks that subclasses can
 * replace.
 */
package com.adjust.lib.request;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.lib.entity.request.BaseRequest;
import com.adjust.lib.entity.response.BaseNewResponse;
import com.adjust.lib.util.EncryptHelper;
import com.adjust.lib.util.HttpUtils;
import com.adjust.lib.util.Logger;
import com.adjust.lib.util.async.SimpleTask;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class CryptRequestTask extends SimpleTask<BaseNewResponse> {
    public BaseRequest request;
    /**
     * Optional; with the two-argument constructor it stays null and no result is reported.
     */
    private ResponseCallback<String> callback;
    private Context context;

    @Override
    protected BaseNewResponse doInBackground() {
        return performRequest();
    }

    @Override
    protected void onSuccess(BaseNewResponse result) {
        handleResponse(result);
    }

    public CryptRequestTask(final Context context, final BaseRequest request) {
        this.request = request;
        this.context = context;
    }

    public CryptRequestTask(final Context context, final BaseRequest request, final ResponseCallback<String> callback) {
        this.request = request;
        this.callback = callback;
        this.context = context;
    }

    protected BaseNewResponse performRequest() {
        return queryEncrypted();
    }

    protected void handleResponse(final BaseNewResponse response) {
        if (callback == null) {
            return;
        }

        if (response == null) {
            callback.onFailure("", "empty response");
            return;
        }

        // Codes other than 200 and 503 fail with the server message; 503 is passed on the same way
        // as 200.
        if (!response.getCode().equals("200") && !response.getCode().equals("503")) {
            callback.onFailure(response.getCode(), response.getMessage());
        } else if (response.getData() != null && response.getStr() == null) {
            callback.onFailure(response.getCode(), "response does not verify");
        } else {
            // Success carries the decrypted string, which is null when the response had no data
            // section.
            callback.onSuccess(response.getStr());
        }

    }

    /**
     * Returns null for an empty HTTP body; otherwise returns the parsed response, with str set
     * only when a data section came back.
     */
    public BaseNewResponse queryEncrypted() {
        Logger.log("RequestCryptAsyncTask", "query data>>>" + request.toString());
        String url = ResourceUrls.getResourceUrl(context);
        String requestJson = JSON.toJSONString(request);

        // Produces the data, key and sign form fields, which HttpUtils.post URL-encodes into the
        // body.
        HashMap<String, String> datas = EncryptHelper.encryptData(requestJson);
        String response = HttpUtils.post(url, datas);
        BaseNewResponse result = null;
        if (!TextUtils.isEmpty(response)) {
            result = JSON.parseObject(response, BaseNewResponse.class);
            if (result.getData() != null) {
                result.setStr(EncryptHelper.decryptAndVerify(
                        result.getData().getData(),
                        result.getData().getKey(),
                        result.getData().getSign())
                );
            }
            Logger.log("RequestCryptAsyncTask", "response data>>>" + result.toString());
        }
        return result;
    }

}
