/*
 * Resolves two per-app domain strings, PURL and CURL, and reports the outcome through a
 * DomainListener. loadDomains first checks the in-memory fields and then the encrypted preferences
 * keyed by the app id. Only when either value is missing does it download a JSON file named after
 * the app id through the S3 TransferUtility. A completed download is parsed, kept in the fields,
 * encrypted into preferences and then reported as success. getPurlUrl reads from the same
 * memory-then-preferences chain, so it yields a value only once a load has succeeded or
 * preferences already hold one.
 */
package com.adjust.lib.domain;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.lib.util.AesUtils;
import com.adjust.lib.util.AwsClients;
import com.adjust.lib.util.ConfigUtils;
import com.adjust.lib.util.CoreUtils;
import com.adjust.lib.util.FileUtils;
import com.adjust.lib.util.PrefsUtils;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainManager {
    /**
     * Created lazily by getInstance; the in-memory URLs live as long as this one instance.
     */
    private static DomainManager instance;
    /**
     * Assigned only inside the download callback and null until then, so reads fall back to
     * preferences.
     */
    private String purlUrl;
    private String curlUrl;

    private DomainManager() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static DomainManager getInstance() {
        if (instance == null) {
            instance = new DomainManager();
        }
        return instance;
    }

    /**
     * Reports failure at once for a missing app id and success at once when both domains are
     * cached; otherwise the result comes later from the transfer callbacks.
     */
    public void loadDomains(final Context context, final DomainListener listener) {
        // Runs first because readDomain reads preferences through PrefsUtils.
        PrefsUtils.init(context);
        String appId = getAppId(context);
        if (TextUtils.isEmpty(appId)) {
            listener.onFailure("appid is null");
            return;
        }

        // Both values must be present to skip the download; if either is missing, both are fetched
        // again.
        String purl = readDomain(purlUrl, appId, "PURL");
        String curl = readDomain(curlUrl, appId, "CURL");
        if (!TextUtils.isEmpty(purl) && !TextUtils.isEmpty(curl)) {
            listener.onSuccess();
            return;
        }

        // Example: app id abc gives abc.txt, which is stored in the app's private files directory
        // and is also the last part of the S3 key.
        String name = appId + ".txt";
        final String filePath = context.getFilesDir().getAbsolutePath() + File.separator + name;
        final File file = new File(filePath);

        // Downloads the object into the local file; the bucket and key prefix are fixed, and only
        // the file name varies by app.
        final TransferObserver observer = AwsClients.getTransferUtility(context).download("justdownit", "apps/gkt/android_domains/domains_map/" + name, file);

        observer.setTransferListener(new TransferListener() {
            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

            }

            @Override
            public void onStateChanged(int id, TransferState state) {
                // Checks the observer's current state rather than the state argument; intermediate
                // states such as in-progress trigger nothing.
                if (observer.getState().equals(TransferState.COMPLETED)) {
                    String json = FileUtils.readFile(filePath);
                    // A missing key or malformed JSON leaves the field null, through
                    // parseJsonValue.
                    purlUrl = parseJsonValue(json, "purl");
                    curlUrl = parseJsonValue(json, "curl");

                    // Both keys must be non-empty for success; on failure the downloaded file is
                    // left on disk.
                    if (TextUtils.isEmpty(purlUrl) || TextUtils.isEmpty(curlUrl)) {
                        Log.i("DominManager", "");
                        listener.onFailure("json exception");
                    } else {
                        // Deleted once parsed; the values then live on in the fields and in
                        // encrypted preferences.
                        file.delete();
                        saveDomains(context, purlUrl, curlUrl);

                        listener.onSuccess();
                    }


                } else if (observer.getState().equals(TransferState.FAILED)) {
                    listener.onFailure("S3 failed");
                }
            }

            @Override
            public void onError(int id, Exception ex) {
                listener.onFailure("S3 error :" + ex.getMessage());
            }
        });
    }

    /**
     * Returns null when the text cannot be parsed or lacks the key, because getString then raises
     * JSONException, which is swallowed here.
     */
    private String parseJsonValue(String json, String key) {
        String value = null;
        try {
            value = new JSONObject(json).getString(key);
        } catch (JSONException e) {

        }
        return value;
    }

    /**
     * Keeps a non-empty in-memory value; otherwise decrypts the preference stored under the app id
     * and key, and returns the original empty or null value when nothing is stored.
     */
    private String readDomain(String domain, String appId, String key) {
        if (TextUtils.isEmpty(domain)) {
            String encrypted = PrefsUtils.getString(appId, key);
            if (!TextUtils.isEmpty(encrypted)) {
                domain = AesUtils.decrypt(encrypted, CoreUtils.getEncryptKey());
            }
        }
        return domain;
    }

    /**
     * Encrypts each value with the key from CoreUtils and stores it under the app id, with the
     * same PURL and CURL keys that readDomain reads.
     */
    private void saveDomains(Context context, String purl, String curl) {
        PrefsUtils.putString(getAppId(context), "PURL", AesUtils.encrypt(purl, CoreUtils.getEncryptKey()));
        PrefsUtils.putString(getAppId(context), "CURL", AesUtils.encrypt(curl, CoreUtils.getEncryptKey()));
    }

    /**
     * Follows the same memory-then-preferences path as loadDomains but never starts a download.
     */
    public String getPurlUrl(Context context) {
        return readDomain(purlUrl, getAppId(context), "PURL");
    }

    /**
     * Reads the APPID entry through ConfigUtils; an empty or null result makes loadDomains fail at
     * once.
     */
    public String getAppId(Context context) {
        return ConfigUtils.getConfigValue("APPID", context);
    }
}
