/*
 * Tests domain loading, encrypted and plain HTTP requests, the order of task callbacks and how
 * library helpers fail, all under Robolectric. setUp makes two RSA key pairs and puts the app id,
 * an AES key, the client's private key and the server's public key into application metadata,
 * points storage at a temporary folder and clears the DomainManager singleton. Each helper starts
 * work on TaskExecutor.DEFAULT or DomainManager and keeps the result in a one-element array, which
 * await polls while idling the main looper so callbacks posted there can run. Tests that need a
 * server start a local HttpServer on a free port, and tearDown stops it.
 */
package com.adjust.lib;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.adjust.lib.domain.DomainListener;
import com.adjust.lib.domain.DomainManager;
import com.adjust.lib.entity.request.BaseRequest;
import com.adjust.lib.request.CryptRequestTask;
import com.adjust.lib.request.ResponseCallback;
import com.adjust.lib.request.StringRequestTask;
import com.adjust.lib.util.AesUtils;
import com.adjust.lib.util.NetworkUtils;
import com.adjust.lib.util.SignHelper;
import com.adjust.lib.util.async.Task;
import com.adjust.lib.util.async.TaskExecutor;
import com.selvirex.launcher3.LauncherTestCase;
import com.selvirex.simplesearchlauncher.utils.DebugUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdjustTest extends LauncherTestCase {

    /**
     * Relative to the temporary storage root; writeMap writes here, and the first test deletes it
     * to prove the second load does without it.
     */
    private static final String MAP = "justdownit/apps/gkt/android_domains/domains_map/app1.txt";

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * The client pair's private key goes to the library as CP_KEY, and the local handler checks
     * request signatures with its public key.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private KeyPair client;
    /**
     * The server pair's public key goes to the library as SC_KEY, and the handler decrypts keys
     * and signs replies with its private key.
     */
    private KeyPair server;
    /**
     * Set only by startServer, so it stays null in tests that start no server.
     */
    private HttpServer http;

    /**
     * The handler answers "sunny" only when the decrypted request body equals {"city":"Oslo"}.
     */
    public static class WeatherRequest extends BaseRequest {
        public String getCity() {
            return "Oslo";
        }
    }

    @Before
    public void setUp() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // With 1024-bit keys, RSA with PKCS1 padding can encrypt up to 117 bytes, which is enough
        // for the 16-character AES keys used here.
        generator.initialize(1024);
        client = generator.generateKeyPair();
        server = generator.generateKeyPair();
        Bundle meta = new Bundle();
        meta.putString("APPID", "app1");
        // 16 bytes, so it works as an AES-128 key.
        meta.putString("ENCRYPT_KEY", "0123456789abcdef");
        meta.putString("CP_KEY", b64(client.getPrivate().getEncoded()));
        meta.putString("SC_KEY", b64(server.getPublic().getEncoded()));
        // Robolectric's mutable package info lets the test replace metadata before the library
        // reads it; a later test removes APPID from this same bundle.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        DebugUtil.setSetting(DebugUtil.KEY_STORAGE_FOLDER, storage.getRoot().getPath());
        // Clears the singleton so no test sees state cached by an earlier one.
        newProcess();
    }

    @After
    public void tearDown() {
        if (http != null) {
            http.stop(0);
        }
    }

    @Test
    public void domainsDownloadOnceThenComeFromEncryptedCache() throws Exception {
        writeMap("{\"purl\":\"http://127.0.0.1:1\",\"curl\":\"http://127.0.0.1:2\"}");
        assertEquals("ok", loadDomains());
        // Together with the next line, this checks that the loaded domains are in neither a plain
        // file in the files directory nor plain text under PURL in preferences.
        assertFalse(new File(app.getFilesDir(), "app1.txt").exists());
        assertFalse(app.getSharedPreferences("app1", 0).getString("PURL", "").contains("127.0.0.1"));

        // Clears the singleton and deletes the map, so the second load can only succeed from what
        // the first one stored.
        newProcess();
        new File(storage.getRoot(), MAP).delete();
        assertEquals("ok", loadDomains());
        assertEquals("http://127.0.0.1:1", DomainManager.getInstance().getPurlUrl(app));
    }

    @Test
    public void domainsFailWithoutObjectOrWithBadMapOrAppId() throws Exception {
        // No map has been written yet.
        assertEquals("S3 failed", loadDomains());
        writeMap("{\"purl\":\"http://127.0.0.1:1\"}");
        // A map with purl but no curl fails with this error.
        assertEquals("json exception", loadDomains());
        // The map from the line above is still present, so here only the missing APPID changes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("APPID");
        assertEquals("appid is null", loadDomains());
    }

    @Test
    public void encryptedRequestRoundTripsThroughLocalServer() throws Exception {
        // answer[0] is the code the server sends, and null means an empty body; answer[1], when
        // set, is signed instead of the reply, so the signature no longer matches.
        String[] answer = {"200", null};
        startServer("/resource/get", exchange -> {
            if (answer[0] == null) return "";
            Map<String, String> form = new HashMap<>();
            // Parses the URL-encoded form body into its key, data and sign fields.
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            // The key field holds an RSA-encrypted AES key; that key decrypts the data field, and
            // the signature is checked over the plaintext with the client's public key.
            String aesKey = new String(crypt("RSA/ECB/PKCS1Padding", Cipher.DECRYPT_MODE, server.getPrivate(), form.get("key")));
            String plain = new String(crypt("AES/ECB/PKCS5Padding", Cipher.DECRYPT_MODE, aes(aesKey), form.get("data")), UTF_8);
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(client.getPublic());
            verifier.update(plain.getBytes(UTF_8));
            // Any mismatch puts the decrypted text into the reply, so a failed assertion shows
            // what was sent.
            String reply = verifier.verify(Base64.getDecoder().decode(form.get("sign")))
                    && plain.equals("{\"city\":\"Oslo\"}") ? "sunny" : "rejected " + plain;
            // The reply takes the reverse path: it is encrypted with a fresh AES key, that key is
            // encrypted to the client's public key, and the text is signed with the server's
            // private key.
            String key = "fedcba9876543210";
            return "{\"code\":\"" + answer[0] + "\",\"message\":\"nope\",\"data\":{"
                    + "\"data\":\"" + b64(crypt("AES/ECB/PKCS5Padding", Cipher.ENCRYPT_MODE, aes(key), reply)) + "\","
                    + "\"key\":\"" + b64(crypt("RSA/ECB/PKCS1Padding", Cipher.ENCRYPT_MODE, client.getPublic(), key)) + "\","
                    + "\"sign\":\"" + b64(sign(answer[1] == null ? reply : answer[1])) + "\"}}";
        });
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        writeMap("{\"purl\":\"" + base + "\",\"curl\":\"" + base + "\"}");
        assertEquals("ok", loadDomains());

        // A factory, so each request gets a new task wrapped around a new callback.
        Function<ResponseCallback<String>, Task<?, ?>> weather = callback -> new CryptRequestTask(app, new WeatherRequest(), callback);
        assertEquals("sunny", request(weather));
        // With code 503 the client is still expected to deliver the decrypted data.
        answer[0] = "503";
        assertEquals("sunny", request(weather));
        // A 401 reaches onFailure as the code plus the server's message.
        answer[0] = "401";
        assertEquals("401 nope", request(weather));
        answer[0] = "200";
        // Signing different text fails verification even though the code is 200.
        answer[1] = "other text";
        assertEquals("200 response does not verify", request(weather));
        // With an empty body the callback gets an empty code, which gives the leading space.
        answer[0] = null;
        assertEquals(" empty response", request(weather));
    }

    @Test
    public void stringRequestDeliversGetBody() throws Exception {
        // Any other method gets "wrong method", so a mismatch shows up in the assertion.
        startServer("/page", exchange -> "GET".equals(exchange.getRequestMethod()) ? "hello" : "wrong method");
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/page";
        assertEquals("hello", request(callback -> new StringRequestTask(url, callback)));
    }

    @Test
    public void taskCallbacksRunInOrder() throws Exception {
        // "@worker" shows that only doInBackground ran off the main looper.
        assertEquals("[pre, background@worker, success done, finally]", run(new Recorder(t -> "done"), false));
        // Cancelling before execute skips doInBackground and onSuccess, but pre and finally still
        // run.
        assertEquals("[pre, cancelled, finally]", run(new Recorder(t -> "done"), true));
        // Cancelling during the background step discards the result and calls onCancelled in place
        // of onSuccess.
        assertEquals("[pre, background@worker, cancelled, finally]", run(new Recorder(t -> {
            t.cancel();
            return "done";
        }), false));
        // A runtime exception thrown in the background reaches onRuntimeException with its
        // message.
        assertEquals("[pre, background@worker, runtime boom, finally]", run(new Recorder(t -> {
            throw new IllegalStateException("boom");
        }), false));
    }

    @Test
    public void libraryHelpersFailSoftly() throws Exception {
        String key = "0123456789abcdef";
        String cipher = AesUtils.encrypt("text", key);
        // Decrypting with a null key, decrypting truncated ciphertext and encrypting with a
        // 5-character key each give null.
        assertNull(AesUtils.decrypt(cipher, null));
        assertNull(AesUtils.decrypt(cipher.substring(4), key));
        assertNull(AesUtils.encrypt("text", "short"));
        // Signing with an empty key string gives an empty string.
        assertEquals("", SignHelper.sign("text", ""));
        // With no mobile network info, isMobileConnected reports false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertFalse(NetworkUtils.isMobileConnected(app));
    }

    private class Recorder extends Task<String, Exception> {
        /**
         * Synchronized because the worker thread and the main looper both append to it.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        final Function<Task<String, Exception>, String> work;

        Recorder(Function<Task<String, Exception>, String> work) {
            this.work = work;
        }

        void record(String event) {
            events.add(Looper.myLooper() == Looper.getMainLooper() ? event : event + "@worker");
        }

        @Override protected void onPreExecute() { record("pre"); }
        @Override protected String doInBackground() { record("background"); return work.apply(this); }
        @Override protected void onSuccess(String result) { record("success " + result); }
        @Override protected void onCancelled() { record("cancelled"); }
        @Override protected void onRuntimeException(RuntimeException e) { record("runtime " + e.getMessage()); }
        @Override protected void onFinally() { record("finally"); }
    }

    /**
     * cancelFirst covers cancelling before the executor is reached.
     */
    private String run(Recorder task, boolean cancelFirst) throws InterruptedException {
        if (cancelFirst) {
            task.cancel();
        }
        TaskExecutor.DEFAULT.execute(task);
        // "finally" is the last event in every expected sequence, so the wait ends after all
        // callbacks.
        await(() -> task.events.contains("finally"));
        return task.events.toString();
    }

    private String request(Function<ResponseCallback<String>, Task<?, ?>> task) throws InterruptedException {
        String[] result = new String[1];
        TaskExecutor.DEFAULT.execute(task.apply(new ResponseCallback<String>() {
            @Override public void onFailure(String code, String message) { result[0] = code + " " + message; }
            // String.valueOf turns a null body into "null", so await still ends.
            @Override public void onSuccess(String body) { result[0] = String.valueOf(body); }
        }));
        await(() -> result[0] != null);
        return result[0];
    }

    private String loadDomains() throws InterruptedException {
        String[] result = new String[1];
        DomainManager.getInstance().loadDomains(app, new DomainListener() {
            @Override public void onSuccess() { result[0] = "ok"; }
            @Override public void onFailure(String error) { result[0] = error; }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    /**
     * Up to 1000 rounds of 10 ms, about 10 seconds; on timeout it returns quietly and the caller's
     * assertion fails on null.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private interface Handler {
        String answer(HttpExchange exchange) throws Exception;
    }

    private void startServer(String path, Handler handler) throws Exception {
        // Port 0 takes a free port, which tests read back through getAddress.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(path, exchange -> {
            byte[] body;
            try {
                body = handler.answer(exchange).getBytes(UTF_8);
            } catch (Exception e) {
                // A handler exception is sent as a 200 body, so the client gets the error text and
                // does not hang.
                body = e.toString().getBytes(UTF_8);
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
    }

    private void writeMap(String json) throws Exception {
        File file = new File(storage.getRoot(), MAP);
        // Creates the nested directories in MAP.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(UTF_8));
    }

    private static void newProcess() throws Exception {
        // Clears the private static field that holds the DomainManager singleton.
        Field instance = DomainManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static Key aes(String key) {
        // The raw UTF-8 bytes are the key, so a 16-character string gives a 128-bit key.
        return new SecretKeySpec(key.getBytes(UTF_8), "AES");
    }

    private static byte[] crypt(String transformation, int mode, Key key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, key);
        // Encrypting takes plain text; decrypting takes Base64 text, as the form and JSON fields
        // carry it.
        return cipher.doFinal(mode == Cipher.ENCRYPT_MODE ? text.getBytes(UTF_8) : Base64.getDecoder().decode(text));
    }

    private byte[] sign(String text) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        // The server's private key, so the library can check replies against SC_KEY.
        signer.initSign(server.getPrivate());
        signer.update(text.getBytes(UTF_8));
        return signer.sign();
    }
}
