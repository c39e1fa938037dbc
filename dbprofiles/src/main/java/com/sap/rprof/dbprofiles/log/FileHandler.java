package com.sap.rprof.dbprofiles.log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * a log handler that writes to a file
 * <p>
 * Log file handler writes to a file. When a file is opened it writes always to
 * that file. You have to use one FileHandler per output file.
 * </p>
 * 
 * some examples: <code><pre>
 * // create a FileHandler that writes to "log.txt"
 * Handler hfile = new FileHandler("log", "log.txt");
 * hfile.setLevel(Level.ERROR);
 * Logger.ROOT.addHandler(hfile);
 * </pre></code>
 * </p>
 */
public class FileHandler extends StreamHandler {

  private String filename;

  private FileOutputStream fileout;

  private static final String LINE = "===========================================================================";

  public FileHandler(String name, String filename) throws IOException {
    this(name, filename, false);
  }

  public FileHandler(String filename) throws IOException {
    this(null, filename, false);
  }

  public FileHandler(String name, String filename, boolean append) throws IOException {
    // The file is opened before the handler exists. With append false an existing file is
    // truncated, and an open failure throws IOException from the constructor.
    super(name, new java.io.FileOutputStream(filename, append));

    this.filename = filename;
    fileout = (FileOutputStream) super.getOutputStream();
    writeHeader();
  }

  /**
   * Writes a blank line and a banner with the start time, so sessions appended to one file can be
   * told apart.
   */
  private void writeHeader() {
    super.publish("");
    super.publish(LINE);
    super.publish("Log started " + new java.util.Date());
    super.publish(LINE);
  }

  /**
   * Close errors go to SimpleLog instead of being thrown.
   */
  public void close() {
    try {
      fileout.close();
    } catch (IOException e) {
      SimpleLog.error("error closing log file", e);
    }
  }

  synchronized void clear() {
  }

  void setFile(String name) throws IOException {
    fileout.close();
    filename = name;
    setOutputStream(new FileOutputStream(name));
    fileout = (FileOutputStream) super.getOutputStream();
    super.publish("");
    super.publish(LINE);
    super.publish("Log started " + new java.util.Date());
    super.publish(LINE);
  }
}
