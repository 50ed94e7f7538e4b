// Replaces the FileDownloader library (com.liulishuo.filedownloader): its out-of-space error.
package com.liulishuo.filedownloader.exception;

import java.io.IOException;

/**
 * The download does not fit: the target's volume has less free space than the file needs, or a
 * write failed because the volume is full.
 */
public class FileDownloadOutOfSpaceException extends IOException {
    public FileDownloadOutOfSpaceException(long freeSpace, long requiredSpace, long breakpointBytes) {
        super("The file is too large to store, breakpoint in bytes: " + breakpointBytes
                + ", required space in bytes: " + requiredSpace + ", but free space in bytes: " + freeSpace);
    }
}
