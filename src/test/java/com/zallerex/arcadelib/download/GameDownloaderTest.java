/*
 * Each test builds a zip in memory, serves it from a MockWebServer on the loopback interface and
 * runs a GameDownloader against it, collecting the callbacks into a list. The first test checks a
 * good archive end to end. The second runs three downloaders, each of which must end in exactly
 * one onFail. The assertions follow download() directly, so the tests expect it to have called
 * back before it returns.
 */
package com.zallerex.arcadelib.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** GameDownloader fetches a zip, extracts it beside, deletes it; entries leaving the folder are skipped. */
public class GameDownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void download_extractsBeside_deletesTheZip_callsOnFinished_skipsEscapingEntries() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // "../evil.txt" resolves from games/g1 to games/evil.txt, outside the target folder;
            // the last assertion checks that nothing was written there.
            for (String name : new String[]{"index.html", "res/a.txt", "../evil.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(("content of " + name).getBytes(StandardCharsets.UTF_8));
            }
        }
        List<String> calls = new ArrayList<>();
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(bytes.toByteArray())));
            // Port 0 lets the system pick a free port, which server.url then carries.
            server.start(InetAddress.getLoopbackAddress(), 0);
            File dir = new File(tmp.getRoot(), "games/g1");
            // a part left by an earlier attempt is replaced, not added to
            dir.mkdirs();
            Files.write(new File(dir, "g1.zip").toPath(), "partial".getBytes(StandardCharsets.UTF_8));

            new GameDownloader("g1", server.url("/g1.zip").toString(), dir.getPath(), new GameDownloader.DownloadCallback() {
                @Override public void onProgress(long downloadedSize, long totalSize) { }
                @Override public void onFinished() { calls.add("finished"); }
                @Override public void onFail(String errorMsg) { calls.add("fail " + errorMsg); }
            }).download();

            // The request path shows the URL was used as given.
            assertEquals("/g1.zip", server.takeRequest().getPath());
            assertEquals(List.of("finished"), calls);
            assertEquals("content of index.html", read(new File(dir, "index.html")));
            assertEquals("content of res/a.txt", read(new File(dir, "res/a.txt")));
            // The zip itself, including the partial one written above, must be gone once
            // extraction finishes.
            assertFalse(new File(dir, "g1.zip").exists());
            assertFalse(new File(dir.getParentFile(), "evil.txt").exists());
        }
    }

    @Test
    public void aBadStatusANetworkErrorOrABrokenArchiveCallsOnFail() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Seeded random bytes barely compress, so the archive is far longer than the 200 bytes
            // kept below and the entry's data is cut off mid-stream.
            byte[] page = new byte[20_000];
            new java.util.Random(1).nextBytes(page);
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(page);
        }
        byte[] cut = java.util.Arrays.copyOf(bytes.toByteArray(), 200);
        List<String> calls = new ArrayList<>();
        try (MockWebServer server = new MockWebServer()) {
            // MockWebServer answers queued responses in order: the first download gets 404 and the
            // second gets the truncated archive.
            server.enqueue(new MockResponse().setResponseCode(404));
            server.enqueue(new MockResponse().setBody(new Buffer().write(cut)));
            server.start(InetAddress.getLoopbackAddress(), 0);
            // The third URL points at port 1 on localhost, where no server of this test listens,
            // so that download fails to connect.
            String[] urls = {server.url("/g.zip").toString(), server.url("/g.zip").toString(), "http://localhost:1/g.zip"};
            for (String url : urls) {
                new GameDownloader("g", url, tmp.getRoot().getPath(), new GameDownloader.DownloadCallback() {
                    @Override public void onProgress(long downloadedSize, long totalSize) { }
                    @Override public void onFinished() { calls.add("finished"); }
                    @Override public void onFail(String errorMsg) { calls.add("fail"); }
                }).download();
            }
        }
        // No "finished" may appear, and each downloader reports exactly once.
        assertEquals(List.of("fail", "fail", "fail"), calls);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
