/*
 * Checks the network facade against a local MockWebServer whose address setUp stores as the app's
 * base URL. It covers how replies in the code/message/result envelope reach a ResponseCallback,
 * how an error code starts DialogActivity, and how an unusable reply becomes an error message. It
 * also covers how setting, reloading or clearing the base URL changes the URLs the facade builds,
 * and that the image HTTP client does not send a failed HTTPS request again as plain HTTP.
 */
package cn.quaderex.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.quaderex.base.AppConfig;
import cn.quaderex.image.loader.OkHttpClientFactory;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.view.DialogActivity;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    private Application app;
    /**
     * JUnit makes a new instance for each test, so each test gets its own server and reply queue.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.start();
        String url = server.url("/").toString();
        AppConfig.setBaseUrl(app, url.substring(0, url.length() - 1));
    }

    @After
    public void tearDown() throws Exception {
        // An empty base URL is stored again so later tests fall back to the default host, as the
        // last test shows.
        AppConfig.setBaseUrl(app, "");
        server.shutdown();
    }

    @Test
    public void envelopeReachesCallerAndErrorCodeOpensDialog() throws Exception {
        // Replies are served in enqueue order. The first, code N0000 with a result, answers the
        // call made through api. The second, code N0003 with no result, answers the call made
        // through service.
        server.enqueue(new MockResponse().setBody("{\"code\":\"N0000\",\"message\":\"ok\",\"result\":{\"name\":\"张三\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"N0003\",\"message\":\"passed\"}"));
        final List<ResponseEntity> entities = new ArrayList<>();
        ResponseCallback<ResponseBody> callback = new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean hint) {
                entities.add(entity);
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        };

        ApiService.api.getUserInfo("tok").enqueue(callback);
        // enqueue answers asynchronously, so the test waits for the callback instead of reading
        // the list at once.
        awaitSize(entities, 1);
        // The facade adds version=V3.0 to the token query on its own.
        assertEquals("/v3/api/user/info?token=tok&version=V3.0", server.takeRequest().getPath());
        // The result object reaches the caller as its raw JSON text.
        assertEquals("{\"name\":\"张三\"}", entities.get(0).getResult());

        ApiService.service.getUserInfo("tok").enqueue(callback);
        awaitSize(entities, 2);
        // The error envelope still reaches handleEntity before the dialog is opened.
        assertEquals("N0003", entities.get(1).getCode());
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The dialog gets the number in the code: N0003 gives 3.
        assertEquals(3, dialog.getIntExtra("CODE", 0));
    }

    @Test
    public void oneCharacterReplyIsReportedAsAnError() throws Exception {
        // A one-character body, "1", is not an envelope at all.
        server.enqueue(new MockResponse().setBody("1"));
        final List<String> errors = new ArrayList<>();
        ApiService.api.getUserInfo("tok").enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean hint) {
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }

            // onError is overridden here only to capture the message shown for the bad reply.
            @Override
            public void onError(String code, String message) {
                errors.add(message);
            }
        });
        awaitSize(errors, 1);
        // The user sees the connection-timeout text, not a parse error.
        assertEquals("连接服务器超时，请重新加载", errors.get(0));
    }

    @Test
    public void baseUrlChangeRebuildsFacadeAndIsReloadedAtStart() {
        AppConfig.setBaseUrl(app, "http://127.0.0.1:8443");
        // The new base takes effect on the next request built through INSTANCE, with no restart.
        assertEquals("http://127.0.0.1:8443/v3/api/user/info?token=t",
                ApiService.INSTANCE.getUserInfo("t").request().url().toString());

        // API_URL is overwritten with a stale value, so the assertions below prove that
        // loadBaseUrl reads the stored base URL back, as at app start, instead of keeping the
        // field.
        AppConfig.API_URL = "http://stale.invalid/";
        AppConfig.loadBaseUrl(app);
        assertEquals("wss://127.0.0.1:8443/ft-ws", AppConfig.WEBSOCKET_URL);
        assertEquals("http://127.0.0.1:8443/v3/api/user/info?token=t",
                ApiService.instance.getUserInfo("t").request().url().toString());

        AppConfig.setBaseUrl(app, "");
        assertEquals("https://app.viewer.example/v3/api/user/info?token=t",
                ApiService.domainApi.getUserInfo("t").request().url().toString());
    }

    @Test
    public void imageClientNeverResendsAFailedHttpsRequestAsPlainHttp() throws Exception {
        // Port 0 lets the system pick a free port. The socket accepts connections but never
        // answers a TLS handshake, so the HTTPS call fails. The thread records the first byte each
        // connection sends.
        ServerSocket refusing = new ServerSocket(0);
        List<Integer> firstBytes = Collections.synchronizedList(new ArrayList<>());
        new Thread(() -> {
            try {
                // The loop ends only when refusing.close() in the finally block makes accept
                // throw.
                while (true) {
                    try (Socket connection = refusing.accept()) {
                        firstBytes.add(connection.getInputStream().read());
                    }
                }
            } catch (IOException closed) {
            }
        }).start();
        try {
            OkHttpClientFactory.createClient().newCall(new Request.Builder()
                    .url("https://localhost:" + refusing.getLocalPort() + "/files/a.png").build()).execute();
            // Reached only if execute returns a response, which this test treats as failure.
            fail();
        } catch (IOException expected) {
        } finally {
            refusing.close();
        }
        // A plain HTTP request begins with the 'G' of GET, while a TLS record begins with the
        // handshake type byte. So no 'G' means no attempt fell back to HTTP.
        assertFalse(firstBytes.contains((int) 'G'));
    }

    /**
     * Waits up to about 5 s (500 times 10 ms), running the main looper after each sleep so
     * callbacks posted to the main thread are delivered. It then fails with "no reply handed on"
     * if the list is still shorter than size.
     */
    private static void awaitSize(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 500 && list.size() < size; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply handed on", list.size() >= size);
    }
}
