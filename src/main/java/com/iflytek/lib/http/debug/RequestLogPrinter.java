/*
 * Opens the log file for appending when constructed and writes each line with an immediate flush;
 * if the file cannot be opened, the writer stays null and every later call does nothing.
 */
package com.iflytek.lib.http.debug;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Appends lines of the request log to a file (made with its directory when missing).
 */
public class RequestLogPrinter {

    private PrintWriter mWriter;

    public RequestLogPrinter(String dir, String fileName) {
        try {
            File d = new File(dir);
            if (!d.exists()) {
                d.mkdirs();
            }
            // true appends, so lines from earlier runs stay in the file.
            mWriter = new PrintWriter(new FileWriter(new File(d, fileName), true));
        } catch (IOException e) {
            mWriter = null;
        }
    }

    public void println(String line) {
        if (mWriter != null) {
            mWriter.println(line);
            // Flushing each line puts it on disk at once, at the cost of one write per line.
            mWriter.flush();
        }
    }

    public void close() {
        if (mWriter != null) {
            mWriter.close();
            // Clearing the writer makes later println and close calls no-ops.
            mWriter = null;
        }
    }
}
