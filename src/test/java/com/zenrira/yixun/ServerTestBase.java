/*
 * Base for Robolectric tests that run the app against a local stub server. Before each test it
 * starts a new server, points ApiClient at it and clears the stored user, and after each test it
 * stops the server. Helpers either act on the server directly as a second client, through plain
 * HTTP forms, or drive the login screen. waitFor bridges the two, since the app's answers arrive
 * on OkHttp's threads and reach the UI only through the main looper.
 */
package com.zenrira.yixun;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenrira.yixun.activity.LoginActivity;
import com.zenrira.yixun.curl.ApiClient;
import com.zenrira.yixun.manager.UserManager;
import com.zenrira.yixun.server.StubServer;
import com.yxrj.lrsd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Each test gets a fresh stub server on a free port, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, so tests don't clash over a fixed one.
        server = new StubServer(0);
        server.start();
        ApiClient.setBaseUrl(server.getBaseUrl());
        // Clearing the user keeps a token from an earlier test out of this test's requests, since
        // ApiClient adds the token whenever one is stored.
        UserManager.getInstance().setUserInfo(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Points the app at a port that nothing listens on, so its requests fail as with no network.
     */
    protected static void cutNetwork() throws IOException {
        // The socket takes a free port and closes when the try ends, leaving a port on which
        // connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            ApiClient.setBaseUrl("http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    /**
     * Runs the main looper until the condition holds: the server answers on other threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Idling runs whatever runOnUiThread posted, such as toasts and navigation, before the
            // condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Sends a form to the server as another client would, and returns the answer's JSON.
     */
    protected JsonObject call(String path, String token, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        if (form != null) {
            // Asking for output turns the request into a POST; without a form it stays a GET.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws an IOException on an HTTP error status, so a failing server call
        // fails the test.
        return new Gson().fromJson(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
    }

    /**
     * Registers the phone with password "pw" and logs it in on the server; returns its token.
     */
    protected String registerAndLogin(String phone) throws IOException {
        call("/api/user/register", null, "username=" + phone + "&password=pw&code=INV1");
        JsonObject answer = call("/api/user/login", null, "account=" + phone + "&password=pw");
        return answer.getAsJsonObject("data").getAsJsonObject("userinfo").get("token").getAsString();
    }

    /**
     * A phone's reward ad watched to the end on the server: type 0 an ad, 1 a drama unlock.
     */
    protected void watchAd(String token, int type) throws IOException {
        // A fresh trans_id per watch makes each reward and close pair a separate ad, sent in the
        // same order the app uses.
        String transId = UUID.randomUUID().toString();
        call("/api/ad/reward", token, "trans_id=" + transId + "&type=" + type);
        call("/api/ad/close", token, "trans_id=" + transId);
    }

    /**
     * Logs the phone in through the login screen, as a user would, up to MainActivity's start.
     */
    protected void loginInApp(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        // The click starts the login request; MainActivity is started only after the server
        // answers, through the main looper.
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Taking the started intent off the queue means a later peek sees only activities started
        // after this one.
        shadowOf(login).getNextStartedActivity();
    }
}
