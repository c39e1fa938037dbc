/*
 * Stand-in for the remote business system behind the RFC client API: its profile function
 * modules LCRDB_GET_PROFILE, LCRDB_SET_PROFILE, LCRDB_LOCK_PROFILE and LCRDB_FREE_PROFILE,
 * and the interface of LCRBEAN_GET_PROFILE_PARAMETER. Profiles are kept in files under the
 * directory named by system property rprof.abap.dir (default: <java.io.tmpdir>/rprof-abap),
 * one folder per logon client, so that separate processes share one system. A profile lock
 * is a file lock, held by one connection until it frees it, disconnects or its process ends.
 */
package com.sap.mw.jco;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Iterator;

class RemoteSystem {

  static final String DIR_PROPERTY = "rprof.abap.dir";

  private static final int RC_OK = 0;
  private static final int RC_FOREIGN_LOCK = 104;
  private static final int RC_NO_SUCH_PROFILE = 207;

  /** imports, exports, exceptions of each function module the system has */
  private static final HashMap signatures = new HashMap();

  /** lock file path -> Object[] {owning client, file lock} */
  private static final HashMap locks = new HashMap();

  static {
    String[] keys = new String[] {"APPLNAME", "FILENAME"};
    String[] none = new String[0];
    signatures.put("LCRDB_GET_PROFILE", new String[][] {keys, {"PROFILE", "RETURN"}, none});
    signatures.put("LCRDB_SET_PROFILE", new String[][] {{"APPLNAME", "FILENAME", "PROFILE"}, {"RETURN"}, none});
    signatures.put("LCRDB_LOCK_PROFILE", new String[][] {keys, {"RETURN"}, none});
    signatures.put("LCRDB_FREE_PROFILE", new String[][] {keys, {"RETURN"}, none});
    signatures.put("LCRBEAN_GET_PROFILE_PARAMETER", new String[][] {{"SECTION", "NAME"}, {"VALUE"}, {"EP_ERROR"}});
  }

  private RemoteSystem() {
  }

  static String[][] getSignature(String functionName) {
    return (String[][]) signatures.get(functionName);
  }

  static void execute(JCO.Client client, JCO.Function function) {
    String name = function.getName();
    JCO.ParameterList in = function.getImportParameterList();
    JCO.ParameterList out = function.getExportParameterList();
    try {
      if (name.equals("LCRDB_GET_PROFILE")) {
        File file = profileFile(client, in);
        if (file.exists()) {
          out.setValue(new String(Files.readAllBytes(file.toPath()), "UTF-8"), "PROFILE");
          out.setValue(Integer.toString(RC_OK), "RETURN");
        }
        else {
          out.setValue("", "PROFILE");
          out.setValue(Integer.toString(RC_NO_SUCH_PROFILE), "RETURN");
        }
      }
      else if (name.equals("LCRDB_SET_PROFILE")) {
        File file = profileFile(client, in);
        file.getParentFile().mkdirs();
        File temp = new File(file.getPath() + ".new");
        Files.write(temp.toPath(), in.getString("PROFILE").getBytes("UTF-8"));
        Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        out.setValue(Integer.toString(RC_OK), "RETURN");
      }
      else if (name.equals("LCRDB_LOCK_PROFILE")) {
        out.setValue(Integer.toString(lock(client, profileFile(client, in))), "RETURN");
      }
      else if (name.equals("LCRDB_FREE_PROFILE")) {
        free(client, profileFile(client, in));
        out.setValue(Integer.toString(RC_OK), "RETURN");
      }
      else {
        throw new JCO.Exception("Function module " + name + " cannot be called from this client");
      }
    }
    catch (IOException ioe) {
      throw new JCO.Exception("System failure in " + name + ": " + ioe);
    }
  }

  private static File profileFile(JCO.Client client, JCO.ParameterList in) throws UnsupportedEncodingException {
    String dir = System.getProperty(DIR_PROPERTY, new File(System.getProperty("java.io.tmpdir"), "rprof-abap").getPath());
    File applDir = new File(new File(dir, URLEncoder.encode(client.getLogonClient(), "UTF-8")),
                            URLEncoder.encode(in.getString("APPLNAME"), "UTF-8"));
    return new File(applDir, URLEncoder.encode(in.getString("FILENAME"), "UTF-8"));
  }

  private static synchronized int lock(JCO.Client client, File profile) throws IOException {
    String key = profile.getCanonicalPath() + ".lock";
    Object[] held = (Object[]) locks.get(key);
    if (held != null) {
      return (held[0] == client) ? RC_OK : RC_FOREIGN_LOCK;
    }
    profile.getParentFile().mkdirs();
    RandomAccessFile lockFile = new RandomAccessFile(key, "rw");
    FileLock fileLock = lockFile.getChannel().tryLock();
    if (fileLock == null) {
      lockFile.close();
      return RC_FOREIGN_LOCK;
    }
    locks.put(key, new Object[] {client, fileLock});
    return RC_OK;
  }

  private static synchronized void free(JCO.Client client, File profile) throws IOException {
    String key = profile.getCanonicalPath() + ".lock";
    Object[] held = (Object[]) locks.get(key);
    if (held != null && held[0] == client) {
      locks.remove(key);
      FileLock fileLock = (FileLock) held[1];
      fileLock.channel().close();
    }
  }

  static synchronized void releaseLocks(JCO.Client client) {
    Iterator iter = locks.values().iterator();
    while (iter.hasNext()) {
      Object[] held = (Object[]) iter.next();
      if (held[0] == client) {
        iter.remove();
        try {
          ((FileLock) held[1]).channel().close();
        }
        catch (IOException ioe) {
          // the lock ends with the channel in any case
        }
      }
    }
  }
}
