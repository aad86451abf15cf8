/*
 * Drives ArcadeViewModelVerOld and ArcadeContentViewModel side by side with the same messages,
 * against a local server that serves a body only for /good.zip. Three downloads are started in a
 * row: one never created, one that gets 404 and one that succeeds. Reaching the last shows that
 * neither failure stops the queue. Each model reports download events to its own list as "id state
 * status".
 */
package com.zallerex.arcadelib.mvvm.Arcade;

import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zallerex.arcadelib.jsCommunicationData.DownloadCreateDownloadData;
import com.zallerex.arcadelib.jsCommunicationData.DownloadEventListenerData;
import com.zallerex.arcadelib.jsCommunicationData.DownloadStartData;
import com.zallerex.egretporting.api.HttpService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The older forms of ArcadeViewModel keep their one-at-a-time download queue going. */
@RunWith(RobolectricTestRunner.class)
public class OlderViewModelsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Gson gson = new Gson();

    private <T> T message(String json, Class<T> type) {
        // Single quotes let the JSON be written inside Java strings. Every ' becomes ", so a value
        // cannot contain one.
        return gson.fromJson(json.replace('\'', '"'), type);
    }

    @Test
    public void aFailedOrUnregisteredDownloadIsPassedAndTheNextOneRuns() throws Exception {
        // Sets the HttpService singleton's client before any download starts.
        HttpService.getInstance().okHttpClient = new OkHttpClient();
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Any other path, here /bad.zip, gets 404.
                    return request.getPath().equals("/good.zip") ? new MockResponse().setBody("zip") : new MockResponse().setResponseCode(404);
                }
            });
            server.start(InetAddress.getLoopbackAddress(), 0);
            List<String> oldEvents = new CopyOnWriteArrayList<>();
            ArcadeViewModelVerOld old = new ArcadeViewModelVerOld();
            // Each model downloads into its own temporary folder, so the two never write the same
            // file.
            old.setArcadePath(tmp.newFolder().getPath());
            old.setDownloadEventListener(d -> oldEvents.add(d.args.id + " " + d.args.state + " " + d.args.status));
            List<String> contentEvents = new CopyOnWriteArrayList<>();
            ArcadeContentViewModel content = new ArcadeContentViewModel();
            content.setArcadePath(tmp.newFolder().getPath());
            content.setDownloadEventListener(d -> contentEvents.add(d.args.id + " " + d.args.state + " " + d.args.status));

            for (String id : new String[]{"unregistered", "bad", "good"}) {
                // "unregistered" skips createDownload and addEventListener and is only started.
                if (!id.equals("unregistered")) {
                    DownloadCreateDownloadData create = message("{'args':{'id':'" + id + "','url':'" + server.url("/" + id + ".zip")
                            + "','fileName':'" + id + ".zip'}}", DownloadCreateDownloadData.class);
                    DownloadEventListenerData listener = message("{'args':{'id':'" + id + "'}}", DownloadEventListenerData.class);
                    // Create, then listener, then start, with the same parsed messages going to
                    // both models.
                    old.createDownload(create);
                    old.addEventListener(listener);
                    content.createDownload(create);
                    content.addEventListener(listener);
                }
                DownloadStartData start = message("{'args':{'id':'" + id + "'}}", DownloadStartData.class);
                old.downloadStart(start);
                content.downloadStart(start);
            }

            // The lists are CopyOnWriteArrayLists because the listeners may add to them from other
            // threads while this loop reads. The loop waits up to ten seconds for both models to
            // report good finishing with status 200.
            long end = System.currentTimeMillis() + 10_000;
            while (!(oldEvents.contains("good 4 200") && contentEvents.contains("good 4 200"))) {
                assertTrue("older: " + oldEvents + ", content: " + contentEvents, System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
            // bad is reported with state 4 and status 0, not with its 404 code.
            assertTrue(oldEvents.toString(), oldEvents.contains("bad 4 0"));
            assertTrue(contentEvents.toString(), contentEvents.contains("bad 4 0"));
        }
    }
}
