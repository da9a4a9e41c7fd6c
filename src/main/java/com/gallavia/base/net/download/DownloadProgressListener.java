package com.gallavia.base.net.download;

/**
 * Told of the bytes read so far while a response body is read. contentLength is -1 when the
 * server does not say; done is true once the body has been read to its end.
 */
public interface DownloadProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
