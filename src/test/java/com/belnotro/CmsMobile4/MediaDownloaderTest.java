/*
 * Tests MediaDownloader against Robolectric's shadow DownloadManager. Each test queues a request
 * through startDownload, then sets the shadow request's state and byte counts directly. It reads
 * back the numeric status and text from downloadStatus. Ids the manager does not hold fall back to
 * a file in the public Downloads directory. One test swaps in a recording DownloadManager through
 * a ContextWrapper to check that every query cursor gets closed.
 */
package com.belnotro.CmsMobile4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class MediaDownloaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the same service MediaDownloader looks up from this context, so requests it
     * enqueues can be read and altered here.
     */
    private final ShadowDownloadManager manager =
            shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    /**
     * Directory that both the request destination and getFullPath are expected to resolve into.
     */
    private final File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    /**
     * Builds the URL from the title, so request assertions can predict the URI. The return value
     * is the id the manager assigned.
     */
    private long start(String title) {
        return MediaDownloader.startDownload(context, title, "https://example.com/" + title);
    }

    @Test
    public void startDownloadQueuesRequestIntoDownloadsNamedByTitle() {
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(start("clip.mp4")));
        assertEquals(new File(downloads, "clip.mp4").getPath(), request.getDestination().getPath());
        assertEquals("clip.mp4", request.getTitle().toString());
        assertEquals("Downloading video footage ...", request.getDescription().toString());
        assertEquals("https://example.com/clip.mp4", request.getUri().toString());
    }

    /**
     * The title is fixed to clip.mp4 and the url is empty. Only the status number and text are
     * compared, not the error code.
     */
    private void assertStatus(long id, int status, String description) {
        MediaStatus result = MediaDownloader.downloadStatus(context, "clip.mp4", "", id);
        assertEquals(status, result.status);
        assertEquals(description, result.description);
    }

    @Test
    public void downloadStatusMapsEachDownloadManagerState() {
        long id = start("clip.mp4");
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
        // 1048576 bytes and 5242880 bytes read as 1.0MB and 5.0MB, so sizes are expected in units
        // of 1048576 bytes with one decimal.
        request.setBytesSoFar(1048576);
        request.setTotalSize(5242880);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        assertStatus(id, 1, "Downloading video footage (1.0MB of 5.0MB) ...");
        // Pending is expected to map to the same status 1 and text as running.
        request.setStatus(DownloadManager.STATUS_PENDING);
        assertStatus(id, 1, "Downloading video footage (1.0MB of 5.0MB) ...");
        request.setStatus(DownloadManager.STATUS_PAUSED);
        assertStatus(id, 2, "Paused. Waiting for download to resume ...");
        request.setStatus(DownloadManager.STATUS_FAILED);
        assertStatus(id, 4, "Download failed ! Error code: 0");
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // On success only the total size appears, 5242880 bytes giving 5.0MB.
        assertStatus(id, 3, "Download finished (5.0MB) ...");
    }

    @Test
    public void downloadStatusOfUnknownIdFallsBackToFileOnDisk() throws Exception {
        // Id 42 was never queued and nothing is on disk yet, so the result is status 4.
        assertStatus(42, 4, "File not found ...");
        downloads.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(downloads, "clip.mp4"))) {
            // 3 * 1048576 bytes is written, so the fallback text should report 3.0MB with status
            // 3.
            out.write(new byte[3 * 1048576]);
        }
        assertStatus(42, 3, "Downloaded file (3.0MB) ...");
    }

    @Test
    public void downloadStatusClosesItsCursorOnEveryPath() {
        List<Cursor> cursors = new ArrayList<>();
        // Keeps every cursor that query hands out, so the test can check afterwards that each was
        // closed.
        DownloadManager recording = new DownloadManager(context) {
            @Override
            public Cursor query(Query query) {
                Cursor cursor = super.query(query);
                cursors.add(cursor);
                return cursor;
            }
        };
        // Returns the recording manager for any service name, so MediaDownloader's lookup through
        // this context receives it.
        Context app = new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                return recording;
            }
        };
        long id = MediaDownloader.startDownload(app, "clip.mp4", "https://example.com/clip.mp4");
        MediaDownloader.downloadStatus(app, "clip.mp4", "", id);
        // An id one past the queued one is never known to the manager, which exercises the
        // not-found path.
        MediaDownloader.downloadStatus(app, "clip.mp4", "", id + 1);
        // Exactly one query per downloadStatus call is expected.
        assertEquals(2, cursors.size());
        assertTrue(cursors.get(0).isClosed());
        assertTrue(cursors.get(1).isClosed());
    }

    @Test
    public void cancelDownloadRemovesQueuedDownloadOnce() {
        long id = start("clip.mp4");
        assertTrue(MediaDownloader.cancelDownload(context, id));
        assertEquals(0, manager.getRequestCount());
        // The request is already gone, so a second cancel must report false.
        assertFalse(MediaDownloader.cancelDownload(context, id));
    }

    @Test
    public void getFullPathIsFileUrlInDownloads() {
        assertEquals("file://" + new File(downloads, "clip.mp4").getAbsolutePath(),
                MediaDownloader.getFullPath(context, "clip.mp4"));
    }
}
