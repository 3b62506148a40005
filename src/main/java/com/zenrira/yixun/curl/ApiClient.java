/*
 * Every request goes through enqueue. It joins the path to the current base URL, adds the token
 * header when a user with a token is stored, and hands the body text to onSuccess or the
 * IOException to onFailure. A response counts as a success whatever its HTTP status, so callers
 * read the code field of the JSON. The base URL can be changed at run time, as the tests do, and
 * applies to requests built after the change.
 */
package com.zenrira.yixun.curl;

import com.zenrira.yixun.manager.UserManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the app's requests to the server at the base URL, with the logged-in user's token in the
 * token header. Callbacks run on OkHttp's thread, so callers move to the main thread themselves.
 */
public class ApiClient {
    /**
     * The server's address; by default the stub server's port on this machine.
     */
    private static String baseUrl = "http://127.0.0.1:8880";
    /**
     * One shared client, so the single-request dispatcher covers every call the app makes.
     */
    private static final OkHttpClient client = createClient();

    public interface ApiCallback {
        void onSuccess(String responseBody);

        void onFailure(Call call, IOException e);
    }

    private static OkHttpClient createClient() {
        // One request at a time, in the order they are made: a reward is reported before the
        // counts and the payout that follow it are asked for.
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(1);
        return new OkHttpClient.Builder().dispatcher(dispatcher).build();
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static void get(String url, ApiCallback callback) {
        // The path is appended as it is, so it must start with a slash, for example
        // /api/index/config.
        enqueue(new Request.Builder().url(baseUrl + url).get(), callback);
    }

    public static void post(String url, RequestBody body, ApiCallback callback) {
        enqueue(new Request.Builder().url(baseUrl + url).post(body), callback);
    }

    private static void enqueue(Request.Builder builder, ApiCallback callback) {
        UserManager.UserInfo user = UserManager.getInstance().getUserInfo();
        if (user != null && user.getToken() != null) {
            builder.header("token", user.getToken());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The try closes the body once it is read; string() reads the whole answer into
                // memory.
                try (ResponseBody body = response.body()) {
                    callback.onSuccess(body.string());
                }
            }
        });
    }
}
