/*
 * Stand-in for the RFC client API (com.sap.mw.jco.JCO): clients, repositories, functions
 * with their parameter lists, and the exceptions of a remote function call. The calls are
 * served by RemoteSystem, which plays the remote business system's profile function modules
 * on files (see README.md).
 */
package com.sap.mw.jco;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Properties;

public class JCO {

  private JCO() {
  }

  /** Direct logon to one application server. */
  public static Client createClient(String client, String user, String passwd, String lang,
                                    String host, String sysnr) {
    Properties props = logon(client, user, passwd, lang);
    put(props, "jco.client.ashost", host);
    put(props, "jco.client.sysnr", sysnr);
    return new Client(props);
  }

  /** Load-balanced logon through a message server (or router string), system id and group. */
  public static Client createClient(String client, String user, String passwd, String lang,
                                    String mshost, String r3name, String group) {
    Properties props = logon(client, user, passwd, lang);
    put(props, "jco.client.mshost", mshost);
    put(props, "jco.client.r3name", r3name);
    put(props, "jco.client.group", group);
    return new Client(props);
  }

  /** Logon from properties, e.g. the fast connection to the local server. */
  public static Client createClient(Properties props) {
    return new Client((Properties) props.clone());
  }

  private static Properties logon(String client, String user, String passwd, String lang) {
    Properties props = new Properties();
    put(props, "jco.client.client", client);
    put(props, "jco.client.user", user);
    put(props, "jco.client.passwd", passwd);
    put(props, "jco.client.lang", lang);
    return props;
  }

  private static void put(Properties props, String key, String value) {
    if (value != null) {
      props.setProperty(key, value);
    }
  }

  /** Any failure of the RFC layer. */
  public static class Exception extends RuntimeException {
    public Exception(String message) {
      super(message);
    }
  }

  /** An exception raised by the called ABAP function, named by its key. */
  public static class AbapException extends Exception {
    private final String key;

    public AbapException(String key, String message) {
      super(message);
      this.key = key;
    }

    public String getKey() {
      return key;
    }
  }

  /** Carries an ABAP exception from a Java server function back to the ABAP caller. */
  public static class J2EEAbapException extends java.lang.Exception {
    private final AbapException abapException;

    public J2EEAbapException(AbapException abapException) {
      super(abapException.getMessage());
      this.abapException = abapException;
    }

    public AbapException getAbapException() {
      return abapException;
    }
  }

  /** One field of a parameter list. */
  public static class Field {
    private final String name;
    private final boolean numeric;
    private String value;

    Field(String name, boolean numeric) {
      this.name = name;
      this.numeric = numeric;
      this.value = numeric ? "0" : "";
    }

    public String getString() {
      return value;
    }

    public int getInt() {
      try {
        return Integer.parseInt(value.trim());
      }
      catch (NumberFormatException nfe) {
        throw new Exception("Field " + name + " does not hold a number: " + value);
      }
    }

    void setValue(String aValue) {
      value = (aValue == null) ? (numeric ? "0" : "") : aValue;
    }
  }

  /** Named fields, in the order the function module declares them. */
  public static class Record {
    private final LinkedHashMap fields = new LinkedHashMap();

    void addField(String name, boolean numeric) {
      fields.put(name, new Field(name, numeric));
    }

    public Field getField(String name) {
      Field field = (Field) fields.get(name);
      if (field == null) {
        throw new Exception("Field " + name + " not a member of the list");
      }
      return field;
    }

    public void setValue(String value, String name) {
      getField(name).setValue(value);
    }

    public String getString(String name) {
      return getField(name).getString();
    }
  }

  /** The import or export parameters of a function. */
  public static class ParameterList extends Record {
  }

  /** One call of a function module: imports to fill, exports to read, declared exceptions. */
  public static class Function {
    private final String name;
    private final ParameterList importList = new ParameterList();
    private final ParameterList exportList = new ParameterList();
    private final ArrayList exceptions = new ArrayList();

    Function(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }

    public ParameterList getImportParameterList() {
      return importList;
    }

    public ParameterList getExportParameterList() {
      return exportList;
    }

    public AbapException[] getExceptionList() {
      return (AbapException[]) exceptions.toArray(new AbapException[0]);
    }

    void addException(String key) {
      exceptions.add(new AbapException(key, key));
    }
  }

  /** A connection to the remote system; its logon data stay with clones. */
  public static class Client implements Cloneable {
    private final Properties logon;
    private boolean connected = false;

    Client(Properties logon) {
      this.logon = logon;
    }

    String getLogonClient() {
      return logon.getProperty("jco.client.client");
    }

    public void connect() {
      if (getLogonClient() == null || logon.getProperty("jco.client.user") == null) {
        throw new Exception("Logon data incomplete: client and user are required");
      }
      connected = true;
    }

    public void disconnect() {
      connected = false;
      RemoteSystem.releaseLocks(this);
    }

    public void execute(Function function) {
      if (!connected) {
        throw new Exception("Client is not connected");
      }
      RemoteSystem.execute(this, function);
    }

    /** A new, unconnected client with the same logon data. */
    public Object clone() {
      return new Client((Properties) logon.clone());
    }
  }

  /** The function module metadata, read through a client. */
  public static class Repository implements IRepository {

    /** The metadata is the one system's, whichever client reads it. */
    public Repository(String name, Client client) {
    }

    public IFunctionTemplate getFunctionTemplate(final String functionName) {
      final String[][] signature = RemoteSystem.getSignature(functionName);
      if (signature == null) {
        return null;
      }
      return new IFunctionTemplate() {
        public Function getFunction() {
          Function function = new Function(functionName);
          for (int i = 0; i < signature[0].length; i++) {
            function.getImportParameterList().addField(signature[0][i], false);
          }
          for (int i = 0; i < signature[1].length; i++) {
            function.getExportParameterList().addField(signature[1][i], signature[1][i].equals("RETURN"));
          }
          for (int i = 0; i < signature[2].length; i++) {
            function.addException(signature[2][i]);
          }
          return function;
        }
      };
    }
  }
}
