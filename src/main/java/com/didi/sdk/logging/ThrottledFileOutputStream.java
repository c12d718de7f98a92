/*
 * Writes to a file through a buffered stream and, after an IOException, stops writing and reopens
 * the file only when a ThrottleGate lets a retry through. handleError marks the stream closed and
 * creates the gate, write sees the suspended state, asks the gate and calls reopen. The first
 * successful write or flush drops the gate, so a later failure starts again at the shortest delay.
 */
package com.didi.sdk.logging;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 添加限流之后的文件输出流。
 * <p>
 * 并防止过多的IOException。
 */
class ThrottledFileOutputStream extends OutputStream {

    private File file;
    private ThrottleGate throttle;
    private FileOutputStream fileStream;
    protected boolean open;
    protected OutputStream out;

    ThrottledFileOutputStream(File file, boolean append) throws FileNotFoundException {
        this.file = file;
        this.fileStream = new FileOutputStream(file, append);
        this.out = new BufferedOutputStream(fileStream);
        this.open = true;
    }

    /**
     * Suspended means a failure has happened and no write or flush has succeeded since.
     */
    private boolean isSuspended () {
        return throttle != null && !open;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        // While suspended, the bytes of this call are not written, even when the gate allows a
        // reopen.
        if (isSuspended()) {
            if (!throttle.isThrottled()) {
                reopen();
            }
        } else {
            try {
                out.write(b, off, len);
                resetThrottle();
            } catch (IOException ex) {
                handleError(ex);
            }
        }
    }

    @Override
    public void write(int b) {
        if (isSuspended()) {
            if (!throttle.isThrottled()) {
                reopen();
            }
        } else {
            try {
                out.write(b);
                resetThrottle();
            } catch (IOException ex) {
                handleError(ex);
            }
        }
    }

    @Override
    public void flush() {
        if (out != null) {
            try {
                out.flush();
                resetThrottle();
            } catch (IOException ex) {
                handleError(ex);
            }
        }
    }

    OutputStream openStream() throws IOException {
        // Always opens in append mode, so reopening keeps what was written before the failure.
        fileStream = new FileOutputStream(this.file, true);
        return new BufferedOutputStream(fileStream);
    }

    private void resetThrottle() {
        if (throttle != null) {
            throttle = null;
        }
    }

    /**
     * An existing gate is kept, so repeated failures before a successful write keep lengthening
     * the retry delay (20, 80, 320 ms and so on).
     */
    void handleError(IOException ex) {
        open = false;
        if (throttle == null) {
            throttle = new ThrottleGate();
        }
    }

    @Override
    public void close() throws IOException {
        if (out != null) {
            out.close();
        }
    }

    /**
     * Close errors are ignored; if opening fails, open stays false and the same gate spaces out
     * the next attempt.
     */
    void reopen() {
        try {
            this.close();
        } catch (IOException ex) { }
        try {
            out = openStream();
            open = true;
        } catch (IOException ex) { } // Do nothing.
    }

}
