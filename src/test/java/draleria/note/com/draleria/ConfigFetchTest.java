/*
 * Checks ApiController.getConfig against a real local ConfigServer that serves a temporary JSON
 * file. Before each test the server's address is set as BaseApi's base URL through a system
 * property, and it is removed afterwards. awaitReply polls until the listener has written into
 * heard, idling the main looper each round so callbacks posted there can run. One test expects the
 * parsed JSON in success. The other expects an exception thrown from success to arrive in fail
 * with its message.
 */
package draleria.note.com.draleria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.library.api.BaseApi;
import com.library.api.RequestListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import configserver.ConfigServer;
import draleria.note.com.draleria.controller.ApiController;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetchTest {
    private ConfigServer server;
    private final StringBuilder heard = new StringBuilder();

    @Before
    public void startServer() throws Exception {
        Path config = Files.createTempFile("config", ".json");
        Files.write(config, "{\"theme\":\"blue\",\"version\":3}".getBytes(StandardCharsets.UTF_8));
        // Port 0 is passed in, and the URL is built from getPort(), so the tests use whatever port
        // the server reports.
        server = new ConfigServer(config, 0);
        System.setProperty(BaseApi.URL_PROPERTY, "http://localhost:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(BaseApi.URL_PROPERTY);
    }

    private void awaitReply() throws InterruptedException {
        // Runs at most 200 rounds of 25 ms, about 5 seconds, then returns even with no reply,
        // leaving the assertion to fail.
        for (int i = 0; i < 200 && heard.length() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getConfigHandsTheServersJsonToTheListener() throws Exception {
        new ApiController().getConfig(new RequestListener() {
            public void success(JSONObject response) {
                heard.append(response.toString());
            }

            public void fail(String message) {
                heard.append("fail ").append(message);
            }
        });
        awaitReply();
        assertEquals(new JSONObject("{\"theme\":\"blue\",\"version\":3}").toString(), heard.toString());
    }

    @Test
    public void listenerThatThrowsOnSuccessIsToldFail() throws Exception {
        new ApiController().getConfig(new RequestListener() {
            public void success(JSONObject response) {
                throw new IllegalStateException("bad config");
            }

            public void fail(String message) {
                heard.append("fail ").append(message);
            }
        });
        awaitReply();
        assertEquals("fail bad config", heard.toString());
    }
}
