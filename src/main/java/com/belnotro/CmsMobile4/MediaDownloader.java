/*
 * Wraps the system DownloadManager to fetch a URL into the public Downloads folder under a given
 * file name, then poll, cancel or locate that download. startDownload returns the id that
 * downloadStatus and cancelDownload need later. downloadStatus and getFullPath rebuild the file
 * path from the title alone, so callers must pass the same title they used at start. Status comes
 * back as a MediaStatus holding a small integer code and a readable line.
 */
package com.belnotro.CmsMobile4;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;

import java.io.File;
import java.lang.reflect.Method;

public class MediaDownloader {

    /**
     * The title serves as both the notification title and the file name under Downloads. The
     * download may run on metered or roaming networks without waiting for charging, and enqueue
     * returns the id needed for later queries.
     */
    public static long startDownload(Context context, String title, String url)
    {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
        request.setTitle(title);
        request.setDescription("Downloading video footage ...");
        request.setRequiresCharging(false);
        request.setAllowedOverMetered(true);
        request.setAllowedOverRoaming(true);

        DownloadManager manager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }

    /**
     * Maps the DownloadManager row for downloadId to codes: 1 for pending or running, 2 for
     * paused, 3 for finished and 4 for failed, while an unmatched status keeps 0. With no row, for
     * example after the download was removed, it falls back to checking whether the titled file
     * exists in Downloads.
     */
    public static MediaStatus downloadStatus(Context context, String title, String url, long downloadId)
    {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        DownloadManager manager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(query);
        MediaStatus result = new MediaStatus();
        result.status = 0;
        result.errorCode = 0;
        result.description = "";
        if (cursor.moveToFirst())
        {
            // The reason column is read whatever the status, though only the failed message shows
            // it.
            result.errorCode = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
            long bytes_downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long bytes_total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status)
            {
                case DownloadManager.STATUS_PAUSED:
                    result.status = 2;
                    break;

                case DownloadManager.STATUS_PENDING:
                    result.status = 1;
                    break;

                case DownloadManager.STATUS_RUNNING:
                    result.status = 1;
                    break;

                case DownloadManager.STATUS_SUCCESSFUL:
                    result.status = 3;
                    break;

                case DownloadManager.STATUS_FAILED:
                    result.status = 4;
                    break;
            }

            if (status == DownloadManager.STATUS_PAUSED)
            {
                result.description = "Paused. Waiting for download to resume ...";
            }

            if ((status == DownloadManager.STATUS_PENDING) || (status == DownloadManager.STATUS_RUNNING))
            {
                // Sizes convert bytes to MiB, so 5242880 of 10485760 bytes prints as 5.0MB of
                // 10.0MB.
                result.description = String.format("Downloading video footage (%.1fMB of %.1fMB) ...", bytes_downloaded / 1024.0 / 1024.0, bytes_total / 1024.0 / 1024.0);
            }

            if (status == DownloadManager.STATUS_FAILED)
            {
                result.description = "Download failed ! Error code: "+ result.errorCode;
            }

            if (status == DownloadManager.STATUS_SUCCESSFUL)
            {
                result.description = String.format("Download finished (%.1fMB) ...", bytes_total / 1024.0 / 1024.0);
            }
            cursor.close();
            return result;
        }
        cursor.close();

        // no result ! MAYBE THE FILE ALREADY EXISTS !
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(directory, title);
        // An existing file counts as finished, code 3, and its size on disk is reported.
        if (file.exists())
        {
            result.status = 3;
            result.description = String.format("Downloaded file (%.1fMB) ...", file.length() / 1024.0 / 1024.0);
            return result;
        }

        // file does not exist, too !!!
        result.status = 4;
        result.description = String.format("File not found ...");
        return result;
    }

    /**
     * Returns true when DownloadManager reports at least one entry removed for the id.
     */
    public static boolean cancelDownload(Context context, long downloadId)
    {
        DownloadManager manager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager.remove(downloadId) > 0) return true;
        return false;
    }

    public static String getFullPath(Context context, String title)
    {
        try {
            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
            m.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(directory, title);
        return "file://" + file.getAbsolutePath();
    }
}
