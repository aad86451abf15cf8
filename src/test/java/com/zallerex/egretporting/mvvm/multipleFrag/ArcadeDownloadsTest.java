/*
 * Tests the arcade's Download and Zip messages against a MockWebServer on the loopback address.
 * Before each test the dispatcher is set to serve a small zip at /slots.zip, a throttled
 * 200,000-byte body at /slow.zip and status 500 for any other path, counting requests per path,
 * and then the arcade is entered. Each test sends createDownload, eventListener and start in that
 * order and waits for state events. It then checks the files under filesDir/arcadeGame, unzip
 * results, retries, aborts and the refusal of names that climb out of the folder with "..".
 */
package com.zallerex.egretporting.mvvm.multipleFrag;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The arcade's Download and Zip messages, served by a plain local HTTP server. */
public class ArcadeDownloadsTest extends ArcadeTestBase {
    private final MockWebServer games = new MockWebServer();
    /**
     * Counts are merged from the server's dispatcher thread, hence the concurrent map. A path that
     * was never requested stays absent, so get returns null.
     */
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();
    /**
     * Kept so that downloaded sizes and the final downloadedSize can be compared with zip.length.
     */
    private byte[] zip;

    @Before
    public void serveGames() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("slots/index.html"));
            // A single entry of 30,000 zero bytes; the unzip check expects exactly this length
            // after extraction.
            out.write(new byte[30_000]);
        }
        zip = bytes.toByteArray();
        games.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // merge starts a path at 1 and adds 1 on each further request, so three tries at
                // /bad.zip leave 3.
                requests.merge(path, 1, Integer::sum);
                if (path.equals("/slots.zip")) {
                    return new MockResponse().setBody(new Buffer().write(zip));
                } else if (path.equals("/slow.zip")) {
                    // Sending 4096 bytes every 100 ms stretches 200,000 bytes over about 49
                    // chunks, roughly five seconds, which leaves time to abort midway.
                    return new MockResponse().setBody(new Buffer().write(new byte[200_000])).throttleBody(4096, 100, TimeUnit.MILLISECONDS);
                }
                // Every other path, such as /bad.zip, answers 500, so downloads of it fail.
                return new MockResponse().setResponseCode(500);
            }
        });
        // Port 0 lets the system choose a free port, and games.url(path) builds URLs with it
        // later.
        games.start(InetAddress.getLoopbackAddress(), 0);
        enter(null);
    }

    @After
    public void stopGames() throws Exception {
        games.shutdown();
    }

    /**
     * The three messages go out in this order for one id, so the event listener is in place before
     * start and the first event is seen.
     */
    private void download(String id, String path, String fileName, int retry) {
        js("{'class':'Download','function':'createDownload','args':{'url':'" + games.url(path) + "','id':'" + id
                + "','fileName':'" + fileName + "','retry':" + retry + "}}");
        js("{'class':'Download','function':'eventListener','args':{'id':'" + id + "'}}");
        js("{'class':'Download','function':'start','args':{'id':'" + id + "'}}");
    }

    @Test
    public void downloadsIntoArcadeGameThenUnzips() throws Exception {
        download("d1", "/slots.zip", "slots.zip", 1);
        await("'id':'d1','state':4");
        List<String> events = sent("'id':'d1'");
        // Expected event order: first state 1, then state 3. The second-to-last event is state 3
        // with status 0 and downloadedSize equal to zip.length, and the last is state 4 with HTTP
        // status 200.
        assertTrue(events.get(0), events.get(0).contains(q("'state':1,")));
        assertTrue(events.get(1), events.get(1).contains(q("'state':3,")));
        assertTrue(events.get(events.size() - 2), events.get(events.size() - 2).contains(q("'state':3,'status':0,'downloadedSize':" + zip.length)));
        assertTrue(events.get(events.size() - 1), events.get(events.size() - 1).contains(q("'state':4,'status':200")));
        File arcadeGame = new File(ctx.getFilesDir(), "arcadeGame");
        // The file is stored under filesDir/arcadeGame with the given fileName at its full length.
        assertEquals(zip.length, new File(arcadeGame, "slots.zip").length());

        // fileName and targetPath are relative to arcadeGame, so slots/index.html ends up at
        // arcadeGame/games/slots/index.html.
        js("{'class':'Zip','function':'decompress','args':{'id':'z1','fileName':'slots.zip','targetPath':'games'}}");
        assertEquals(q("{'args':{'id':'z1','status':'suc'},'class':'Zip','function':'decompress'}"), await("'id':'z1'"));
        assertEquals(30_000, new File(arcadeGame, "games/slots/index.html").length());

        // Each of these answers status 'fail': a zip that does not exist, a targetPath with "..",
        // and a fileName that leaves arcadeGame through "..". The last check confirms that nothing
        // reached filesDir/out.
        js("{'class':'Zip','function':'decompress','args':{'id':'z2','fileName':'none.zip','targetPath':'games'}}");
        assertTrue(await("'id':'z2'").contains(q("'status':'fail'")));
        js("{'class':'Zip','function':'decompress','args':{'id':'z3','fileName':'slots.zip','targetPath':'../out'}}");
        assertTrue(await("'id':'z3'").contains(q("'status':'fail'")));
        js("{'class':'Zip','function':'decompress','args':{'id':'z4','fileName':'../arcadeGame/../slots.zip','targetPath':'x'}}");
        assertTrue(await("'id':'z4'").contains(q("'status':'fail'")));
        assertFalse(new File(ctx.getFilesDir(), "out").exists());
    }

    @Test
    public void leavingTheArcadeWhileAnUnzipRunsDoesNotCrash() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // 2000 entries of 1000 bytes make the extraction long enough to still be running when
            // the activity is destroyed.
            for (int i = 0; i < 2000; i++) {
                out.putNextEntry(new ZipEntry(i + ".txt"));
                out.write(new byte[1000]);
            }
        }
        File arcadeGame = new File(ctx.getFilesDir(), "arcadeGame");
        arcadeGame.mkdirs();
        // The zip is written straight into arcadeGame, so only the Zip message is exercised.
        Files.write(new File(arcadeGame, "many.zip").toPath(), bytes.toByteArray());
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected here instead of ending the run, so a
        // crash on the unzip thread after destroy lands in crashes.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            js("{'class':'Zip','function':'decompress','args':{'id':'z','fileName':'many.zip','targetPath':'many'}}");
            // The activity is torn down right after the decompress message, while extraction is
            // still going.
            controller.pause().stop().destroy();
            long end = System.currentTimeMillis() + 20_000;
            // Waiting for the last entry shows that extraction completed after destroy. The
            // 20-second deadline fails the test instead of looping forever.
            while (!new File(arcadeGame, "many/1999.txt").exists()) {
                assertTrue("not unzipped", System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
            // An extra 300 ms lets any work that follows the last file run, and possibly throw,
            // before the list is checked.
            Thread.sleep(300);
            assertEquals("[]", crashes.toString());
        } finally {
            // Restores the earlier handler so that later tests keep normal crash behaviour.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void failedDownloadsRetryThenFailAbortStopsAndEscapingNamesAreRefused() throws Exception {
        download("bad", "/bad.zip", "bad.zip", 3);
        await("'id':'bad','state':4");
        // retry 3 means three requests in total to the failing path, but only two events for the
        // id, the second being state 4 with status 0.
        assertEquals(Integer.valueOf(3), requests.get("/bad.zip"));
        assertEquals(2, sent("'id':'bad'").size());
        assertTrue(sent("'id':'bad'").get(1).contains(q("'state':4,'status':0")));
        // A failed download leaves no file behind.
        assertFalse(new File(ctx.getFilesDir(), "arcadeGame/bad.zip").exists());

        download("slow", "/slow.zip", "slow.zip", 1);
        // abort is sent once the slow download reports state 3, so it stops mid-transfer.
        await("'id':'slow','state':3");
        js("{'class':'Download','function':'abort','args':{'id':'slow'}}");
        await("'id':'slow','state':5");
        // The event count is taken at state 5 and compared 500 ms later. No events follow an
        // abort, the last event stays state 5, and the partial file is shorter than 200,000 bytes.
        int events = sent("'id':'slow'").size();
        Thread.sleep(500);
        List<String> after = sent("'id':'slow'");
        assertEquals(events, after.size());
        assertTrue(after.get(after.size() - 1).contains(q("'state':5")));
        assertTrue(new File(ctx.getFilesDir(), "arcadeGame/slow.zip").length() < 200_000);

        // A file name with ".." is refused before any request is made. The final event is state 4
        // with status 0, no file lands in filesDir, and /slots.zip is never requested in this
        // test.
        download("evil", "/slots.zip", "../evil.zip", 1);
        assertTrue(await("'id':'evil','state':4").contains(q("'status':0")));
        assertFalse(new File(ctx.getFilesDir(), "evil.zip").exists());
        assertNull(requests.get("/slots.zip"));
    }
}
