/*
 * Downloads a URL to a local file on a pool of four threads and reports the outcome through a
 * DownloadCallback. download() turns away a URL that is already in flight or an empty target path.
 * Otherwise it records the URL in a shared synchronized set and queues a DownloadTask. The task
 * fetches the body over HTTP and writes it to the path. It clears the URL from the set when the
 * write finishes, the write throws, or the response fails, so a later request for that URL is
 * accepted again. Failures are logged and passed to the callback with code -1, and write
 * exceptions are also reported as diagnosis events.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mimo_1011.text.codec.StringDecoder;

public class AdDownloader extends BaseDownloader {

    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Per-request timeout passed to HttpClient.execute, three times the base value; a base of
     * 10000 would give 30000 ms.
     */
    public static final int TIMEOUT_MS = SdkConfig.BASE_TIMEOUT * 3;

    private Context context;
    private ExecutorService executor;
    /**
     * Guards against duplicate downloads. It is synchronized because download() adds URLs on the
     * caller's thread while pool threads remove them.
     */
    private Set<String> downloadingUrls;

    public AdDownloader(Context context) {
        // At most four downloads run at once; further tasks wait in the pool's queue.
        executor = Executors.newFixedThreadPool(4);
        downloadingUrls = Collections.synchronizedSet(new HashSet<>());
        // Only the application context is kept, so the downloader holds no reference to a
        // shorter-lived context.
        this.context = context.getApplicationContext();
    }

    /**
     * One HTTP fetch and file write per instance; as an inner class it shares the outer
     * downloadingUrls set.
     */
    public class DownloadTask implements Runnable {

        private String url;
        private String filePath;
        private DownloadCallback listener;

        public DownloadTask(String url, String filePath, DownloadCallback listener) {
            this.url = url;
            this.filePath = filePath;
            this.listener = listener;
        }

        @Override
        public void run() {
            // The listener must be non-null, since its tag is read here on the pool thread before
            // any callback can fire.
            HttpRequest request = HttpRequest.create(url, listener.getTag(), true);
            HttpResponse response = new HttpClient().execute(request, TIMEOUT_MS);

            // Only a non-null, successful response takes the write path; anything else falls
            // through to logging and failure.
            if (response != null && response.isSuccessful()) {
                InputStream inputStream = response.getInputStream();
                if (inputStream != null) {
                    FileOutputStream outputStream = null;
                    try {
                        // On API 26 and above, Files.copy overwrites any existing file at the
                        // path; older releases use the manual stream loop below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Files.copy(inputStream, Paths.get(filePath), StandardCopyOption.REPLACE_EXISTING);
                        } else {
                            byte[] buffer = new byte[8 * 1024];
                            int bytesRead = 0;
                            outputStream = new FileOutputStream(filePath);
                            // Each pass reads up to 1024 bytes and writes exactly the count
                            // returned, stopping when read returns -1 at end of stream.
                            while ((bytesRead = inputStream.read(buffer, 0, 1024)) != -1) {
                                outputStream.write(buffer, 0, bytesRead);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.error(TAG, StringDecoder.decode(new byte[]{}, "") + e.getMessage() + StringDecoder.decode(new byte[]{}, "") + url);
                        // The failure callback and event report run before the finally block, so
                        // the URL is still marked in flight while they execute; the return then
                        // skips notifySuccess.
                        notifyFailure(url, listener, -1);
                        EventReporter.report(listener.getTag(), ErrorInfoFactory.create(DiagnosisStep.KEY_EXCEPTION_WHEN_DOWNLOAD_TO_FILE, e));
                        return;
                    } finally {
                        IoUtils.closeQuietly(outputStream);
                        IoUtils.closeQuietly(inputStream);
                        // Removing the URL here, after success or failure, lets the same URL be
                        // downloaded again.
                        if (downloadingUrls != null && !downloadingUrls.isEmpty()) {
                            downloadingUrls.remove(url);
                        }
                    }
                }
                // Reached after a successful write, and also when a successful response carried no
                // stream.
                notifySuccess(url, listener);
                return;
            }
            if (response == null) {
                LogUtils.error(TAG, StringDecoder.decode(new byte[]{}, ""));
            } else if (TextUtils.isEmpty(response.getMessage())) {
                LogUtils.error(TAG, StringDecoder.decode(new byte[]{}, "") + response.getCode() + StringDecoder.decode(new byte[]{}, "") + url);
            } else {
                LogUtils.error(TAG, StringDecoder.decode(new byte[]{}, "") + response.getCode() + StringDecoder.decode(new byte[]{}, "") + response.getMessage() + StringDecoder.decode(new byte[]{}, "") + url);
            }
            // The URL is cleared before notifying, so a callback that retries the same URL through
            // download() is not rejected as in flight.
            downloadingUrls.remove(url);
            notifyFailure(url, listener, -1);
        }
    }

    @Override
    public void download(String url, String filePath, DownloadCallback listener) {
        // A duplicate or an empty path returns silently, and no callback fires for that request.
        if(downloadingUrls.contains(url) || TextUtils.isEmpty(filePath)){
            return;
        }
        downloadingUrls.add(url);
        executor.execute(new DownloadTask(url, filePath, listener));
    }
}
