/*
 * Plain holder for one download's state code, DownloadManager reason code and display text.
 */
package com.belnotro.CmsMobile4;

public class MediaStatus {
    public long downloadId;
    public int status;
    public int errorCode;
    public String description;

    public MediaStatus() {
        this.downloadId = 0;
        this.status = 0;
        this.errorCode = 0;
    }
}
