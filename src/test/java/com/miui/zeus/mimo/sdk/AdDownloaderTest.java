/*
 * Tests AdDownloader against a local HTTP server. Each test registers response bodies by path in
 * served, starts downloads, then takes the callback outcomes from the results queue. The server
 * answers 200 with the stored bytes, or 404 when the path has none, and counts every request. The
 * map, counter and queue are thread-safe because the server handler and the callbacks may run on
 * threads other than the test's. Robolectric supplies the application context and captures log
 * output, which is where the error events are checked.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdDownloaderTest {

    /**
     * Tag returned by the callback; the write-failure test looks for the error event in the log
     * under this tag.
     */
    private static final String AD_TAG = "test-ad";

    /**
     * A fresh folder for each test, deleted afterwards, so downloaded files never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Response bodies keyed by request path; the server thread reads them while the test writes
     * them.
     */
    private final Map<String, byte[]> served = new ConcurrentHashMap<>();
    /**
     * Counts every request the server receives, including the ones answered with 404.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Each callback adds exactly one line, "success <url>" or "failure <url> <code>", and the
     * tests compare against these exact strings.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private HttpServer server;
    private AdDownloader downloader;

    private final DownloadCallback callback = new DownloadCallback() {
        @Override
        public String getTag() {
            return AD_TAG;
        }

        @Override
        public void onDownloadSuccess(String url) {
            results.add("success " + url);
        }

        @Override
        public void onDownloadFailure(String url, int errorCode) {
            results.add("failure " + url + " " + errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS choose a free port, which url() reads back; a backlog of 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = served.get(exchange.getRequestURI().getPath());
            // A length of -1 tells HttpServer that no body follows; a 200 sends the exact body
            // length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            // Closing the body stream ends the exchange, including a 404 where nothing was
            // written.
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        downloader = new AdDownloader(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stops at once, with no grace delay, so the port is released before the next test.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Returns null after 20 seconds without a result, so the assertion that follows fails instead
     * of hanging.
     */
    private String nextResult() throws InterruptedException {
        return results.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void downloadsServedFilesAndTellsTheCaller() throws Exception {
        served.put("/a.png", new byte[]{1, 2, 3});
        served.put("/b.mp4", new byte[]{4, 5});
        File a = new File(tmp.getRoot(), "a.png");
        File b = new File(tmp.getRoot(), "b.mp4");
        downloader.download(url("/a.png"), a.getPath(), callback);
        downloader.download(url("/b.mp4"), b.getPath(), callback);

        String first = nextResult();
        String second = nextResult();
        assertTrue(first + " / " + second, (first + second).contains("success " + url("/a.png")));
        assertTrue(first + " / " + second, (first + second).contains("success " + url("/b.mp4")));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(a.toPath()));
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(b.toPath()));
    }

    @Test
    public void failedRequestsAreReportedAndCanBeRetried() throws Exception {
        File file = new File(tmp.getRoot(), "c.png");
        downloader.download(url("/c.png"), file.getPath(), callback);
        // A 404 reaches the caller as failure code -1.
        assertEquals("failure " + url("/c.png") + " -1", nextResult());

        served.put("/c.png", new byte[]{7});
        // The same URL and path are used again, which shows that an earlier failure does not block
        // a retry.
        downloader.download(url("/c.png"), file.getPath(), callback);
        assertEquals("success " + url("/c.png"), nextResult());
        assertArrayEquals(new byte[]{7}, Files.readAllBytes(file.toPath()));

        int freePort;
        // Binds a socket to an OS-chosen port, then closes it, so nothing is listening there when
        // the download connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        String noServer = "http://127.0.0.1:" + freePort + "/d.png";
        downloader.download(noServer, file.getPath(), callback);
        // A refused connection is also reported as -1, the same code as a 404.
        assertEquals("failure " + noServer + " -1", nextResult());
    }

    @Test
    public void writeFailureIsReportedUnderTheCallbackTag() throws Exception {
        served.put("/e.png", new byte[]{9});
        downloader.download(url("/e.png"), new File(tmp.getRoot(), "missing/e.png").getPath(), callback);
        assertEquals("failure " + url("/e.png") + " -1", nextResult());
        // the event is reported just after the callback: wait for it
        long deadline = System.currentTimeMillis() + 5000;
        // Polls Robolectric's captured logs until a message under AD_TAG contains the step key,
        // and fails once the 5 second deadline passes.
        while (ShadowLog.getLogsForTag(AD_TAG).stream()
                .noneMatch(log -> log.msg.contains("exception_when_download_to_file"))) {
            assertTrue("no event logged under " + AD_TAG, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    @Test
    public void emptyPathRequestsNothing() throws Exception {
        served.put("/f.png", new byte[]{1});
        downloader.download(url("/f.png"), "", callback);
        assertNull(results.poll(500, TimeUnit.MILLISECONDS));
        assertEquals(0, requests.get());
    }
}
