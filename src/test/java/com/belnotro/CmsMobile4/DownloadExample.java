/*
 * Runs under Robolectric and drives MediaDownloader and SystemUtils one after another, taking the
 * title and url from system properties with file defaults. Every call returns to stdout. The id
 * returned by startDownload is reused for both status queries and the cancel, so the second status
 * shows how an id is reported once the manager has dropped it.
 */
package com.belnotro.CmsMobile4;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the Qt app's part: calls each job in the order the app would and prints what it returned.
 * Run it with: mvn test -Dtest=DownloadExample -Dtitle=... -Durl=...
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadExample {

    /**
     * Flattens the numeric status, error code and text of a MediaStatus into one printable line.
     */
    private static String describe(MediaStatus status) {
        return "status " + status.status + ", error code " + status.errorCode + ", " + status.description;
    }

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        String title = System.getProperty("title", "footage.mp4");
        String url = System.getProperty("url", "https://example.com/footage.mp4");

        long id = MediaDownloader.startDownload(context, title, url);
        System.out.println("startDownload: id " + id);
        System.out.println("downloadStatus: " + describe(MediaDownloader.downloadStatus(context, title, url, id)));
        System.out.println("getFullPath: " + MediaDownloader.getFullPath(context, title));
        System.out.println("cancelDownload: " + MediaDownloader.cancelDownload(context, id));
        // Queried again after the cancel so the output can be compared with the first status line.
        System.out.println("downloadStatus: " + describe(MediaDownloader.downloadStatus(context, title, url, id)));
        SystemUtils.vibrate(context);
        System.out.println("vibrate: done");
        System.out.println("phoneModel: " + SystemUtils.phoneModel(context));
    }
}
