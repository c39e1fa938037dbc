/*
 * Writes each published message as one line to an output stream wrapped in a PrintStream;
 * subclasses can swap the target through setOutputStream, and close also closes the wrapped
 * stream.
 */
package com.sap.rprof.dbprofiles.log;

import java.io.OutputStream;
import java.io.PrintStream;

/**
* StreamHandler writes LogRecords to a PrintStream. Output is autoflushed.
*
*/
public class StreamHandler extends Handler {

    private OutputStream out;
    private PrintStream pout;

    public StreamHandler(String name, OutputStream out) {
        super(name);
        setOutputStream(out);
    }

    public StreamHandler(OutputStream out) {
        this(null, out);
    }

    public synchronized void publish(String message) {
        pout.println(message);
    }

    public void close() {
        pout.close();
    }

    protected void setOutputStream(OutputStream out) {
        this.out = out;
        // Autoflush is on, so each println is flushed at once and no line waits in a buffer.
        pout = new PrintStream(out, true);
    }

    protected OutputStream getOutputStream() {
        return out;
    }
}
