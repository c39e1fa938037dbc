package com.sap.rprof.dbprofiles.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Main access to the logging system Keeps a list of active Logging categories
 * and handles the configuration of the logging system.
 */
public class Logger {
  private static final String CONFIG_FILE = "rproflog.properties";

  /**
   * Must be initialized before ROOT and global, because the constructor registers each logger here
   * and static fields initialize in text order.
   */
  private static Map categoryMap = new Hashtable();

  static final String ROOT_NAME = "ROOT";

  /**
   * root logger. Root logger is necessary to provide a default log level for
   * all categories in rproflog.properties
   */
  public static final Logger ROOT = new Logger(ROOT_NAME, null);

  /** global logger */
  public static final Logger global = new Logger("global", ROOT);
  static {
    // Runs after ROOT and global exist, because configure looks loggers up by name. The active
    // field below is initialized only after this block. During init() it is still false, so
    // getActiveLevel() returns OFF and nothing is published while configuring.
    init();
  }

  // if active is false, no logging takes place
  private static boolean active = true;

  private String name;

  private Logger parent;

  private Level level;

  private boolean useParentHandlers = true;

  private Vector handlers = new Vector();

  private Logger(String name, Logger parent) {
    this.name = name;
    this.parent = parent;
    this.level = null;

    // Registering here makes getLogger return this same instance for the name later.
    categoryMap.put(name, this);
  }

  /**
   * return the logger for the given category
   */
  public static synchronized Logger getLogger(String name) {
    Logger result;
    if (categoryMap.containsKey(name)) {
      result = (Logger) (categoryMap.get(name));
    } else {
      // Missing parents are created first by recursion. For example, "a.b.c" creates "a.b" and
      // "a", and "a" gets ROOT as parent.
      int pos = name.lastIndexOf('.');
      String parentName;

      if (pos < 0) {
        parentName = ROOT_NAME;
      } else {
        parentName = name.substring(0, pos);
      }

      Logger parent = getLogger(parentName);
      result = new Logger(name, parent);
    }

    return result;
  }

  /**
   * log exception
   */
  public void log(Exception exception) {
      log(Level.ERROR,exception.getMessage(),exception);
  }

  /**
   * log Runtime exception
   */
  public void log(RuntimeException exception) {
    log(Level.ERROR,exception.getMessage(),exception);
  }

  /**
   * log generic Throwable
   */
  public void log(Throwable throwable) {
    log(Level.ERROR,throwable.getMessage(),throwable);
  }
  
  /**
   * log message with given log level
   */
  public void log(Level level, String message) {
      log(level,message,null);
  }

  /**
   * log message with given log level and Throwable
   */
  public void log(Level level, String message, Throwable t) {
    // A null level is logged at Level.DEFAULT, which is INFO.
    if (level == null)
      level = Level.DEFAULT;

    // Failures in handlers or formatters are reported to SimpleLog and never reach the caller.
    try {
      // Filtering uses the active level, which may be inherited from an ancestor; the record is
      // only created when it passes.
      if (active && level.getPriority() >= getActiveLevel().getPriority()) {
        LogRecord rec = new LogRecord( name, level, message );
        if( t != null )
            rec.setThrown( t );
        publish( rec );
      }
    } catch (Exception e) {
      // report problems through SimpleLog instead of log()
      SimpleLog.error("in log", e);
    }
  }

  /**
   * Log message with default log level
   */
  public void log(String message) {
    log(Level.DEFAULT, message);
  }

  /**
   * Log message with "FATAL" severity and Throwable.
   */
  public void fatal(String message, Throwable t) {
    log(Level.FATAL, message, t);
  }

  /**
   * Log message with "ERROR" severity and Throwable.
   */

  public void error(String message, Throwable t) {
    log(Level.ERROR, message, t);
  }

  /**
   * Log message with "INFO" severity and Throwable.
   */
  public void info(String message, Throwable t) {
    log(Level.INFO, message, t);
  }

  /**
   * Log message with "WARNING" severity and Throwable.
   */
  public void warning(String message, Throwable t) {
    log(Level.WARNING, message, t);
  }

  /**
   * Log message with "DEBUG" severity and Throwable.
   */
  public void debug(String message, Throwable t) {
    log(Level.DEBUG, message, t);
  }

  /**
   * Log message with "FINE" severity and Throwable.
   */
  public void fine(String message, Throwable t) {
    log(Level.FINE, message, t);
  }

  /**
   * Log message with "FINER" severity and Throwable.
   */
  public void finer(String message, Throwable t) {
    log(Level.FINER, message, t);
  }

  /**
   * Log message with "FINEST" severity and Throwable.
   */
  public void finest(String message, Throwable t) {
    log(Level.FINEST, message, t);
  }

  /**
   * Log message with "FATAL" severity.
   */
  public void fatal(String message) {
    log(Level.FATAL, message, null);
  }

  /**
   * Log message with "ERROR" severity.
   */
  public void error(String message) {
    log(Level.ERROR, message, null);
  }

  /**
   * Log message with "WARNING" severity.
   */
  public void warning(String message) {
    log(Level.WARNING, message, null);
  }

  /**
   * Log message with "INFO" severity.
   */
  public void info(String message) {
    log(Level.INFO, message, null);
  }

  /**
   * Log message with "DEBUG" severity.
   */
  public void debug(String message) {
    log(Level.DEBUG, message, null);
  }

  /**
   * Log message with "FINE" severity.
   */
  public void fine(String message) {
    log(Level.FINE, message, null);
  }

  /**
   * Log message with "FINER" severity.
   */
  public void finer(String message) {
    log(Level.FINER, message, null);
  }

  /**
   * Log message with "FINEST" severity.
   */
  public void finest(String message) {
    log(Level.FINEST, message, null);
  }

  /**
   * Set the log level. Log records of a lower priority level are not passed to
   * the handlers.
   */
  public void setLevel(Level level) {
    if (level != this.level) {

      // Only raising the effective threshold is reported. Setting null makes the logger inherit
      // from its parent again.
      if (level != null && level.getPriority() > getActiveLevel().getPriority()) {
        SimpleLog.info("changing output level of \"" + getName() + "\" from " + getActiveLevel()
            + " to " + level);
      }

      this.level = level;
    }
  }

  /**
   * Get the log level. Returns null if no level is defined - the active level
   * has then to be searched up the tree. see {@link #getActiveLevel}
   */
  public Level getLevel() {
    return level;
  }

  /**
   * Find the active log level. The active log level is a combination of the
   * level defined for the logger and the level defined for the parent logger at
   * the next level. If no Level is defined the level is upwards searched in the
   * parent loggers. Reaching the root logger results (for root==null) in the
   * log level Level.ALL.
   */
  public Level getActiveLevel() {
    // The global switch overrides every configured level.
    if (!active) {
      return Level.OFF;
    }
    if (level != null) {
      return level;
    }
    if (parent != null) {
      return parent.getActiveLevel();
    }
    // ROOT with no level lets everything through.
    return Level.ALL;
  }

  /** Switch off logging for all categories */
  public static void off() {
    active = false;
  }

  /** Switch on logging for all categories */
  public static void on() {
    active = true;
  }

  /**
   * get a subset of a properties object. all property names must begin with a
   * prefix string. the return value contains a properties object with all names
   * that begin with the prefix string, with the prefix string removed; if a
   * name is equal to the prefix string the name will be replaced by an empty
   * string
   */
  private static Properties getSubProperties(Properties prop, String prefix) {
    // Example: with prefix "log.handler.", "log.handler.Root.level" becomes "Root.level", and a
    // key equal to the prefix becomes "". propertyNames also includes defaults of prop.
    Properties newProp = new Properties();
    int len = prefix.length();

    Enumeration e = prop.propertyNames();
    while (e.hasMoreElements()) {
      String name = (String) e.nextElement();
      if (name.startsWith(prefix)) {
        String value = prop.getProperty(name);
        if (name.length() > len) {
          name = name.substring(len);
        } else {
          name = "";
        }
        newProp.setProperty(name, value);
      }
    }
    return newProp;
  }

  /**
   * configure log Handlers and Loggers
   */
  public static void configure(Properties props) {
    // reset all loggers before applying the new configuration

    clearAll();

    // for debugging of logging framework
    String value = props.getProperty("log.internalDebug");
    if (value != null) {
      setInternalDebug(Boolean.valueOf(value).booleanValue());
    }

    // for debugging of logging framework
    value = props.getProperty("log.internalInfo");
    if (value != null) {
      setInternalInfo(Boolean.valueOf(value).booleanValue());
    }

    // value can be always,runtime,never;default="always"

    value = props.getProperty("log.stacktraceMode");
    // Unrecognized values leave the current mode unchanged.
    if (value != null) {
      if (value.equals("always")) {
        LogUtil.setStacktraceMode(LogUtil.STACKTRACE_ALWAYS);
      }

      if (value.equals("never")) {
        LogUtil.setStacktraceMode(LogUtil.STACKTRACE_NEVER);
      }
      if (value.equals("runtime")) {
        LogUtil.setStacktraceMode(LogUtil.STACKTRACE_RUNTIME);
      }
    }

    Properties handlerProp = getSubProperties(props, "log.handler.");
    Enumeration e = handlerProp.propertyNames();
    String name;

    while (e.hasMoreElements()) {
      name = (String) e.nextElement();
      value = handlerProp.getProperty(name);
      SimpleLog.debug("configure Handler: " + name + "=" + value);
      // Keys containing a dot are handler attributes, read below together with their handler, not
      // handlers themselves.
      if (name.indexOf('.') == -1) {
        Handler handler = null;
        // Values are split on spaces and commas; the first token is the handler class.
        StringTokenizer tok = new StringTokenizer(value, " ,");
        if (tok.hasMoreTokens()) {
          String hclass = tok.nextToken();
          if (hclass.equals("ConsoleHandler")) {
            handler = new ConsoleHandler(name);
            SimpleLog.debug("   new ConsoleHandler \"" + name);
          } else if (hclass.equals("SAPStandardLogHandler")) {
            while (tok.hasMoreTokens()) {
              tok.nextToken(); // strip off none existing SAPStandardLogHandler attributes
            }
            handler = new SAPStandardLogHandler(name);
            SimpleLog.debug("   new SAPStandardLogHandler \"" + name + "\"");
          } else if (hclass.equals("FileHandler")) {
            // Defaults: file log.txt in the working directory, truncated unless a later token
            // equals "append", ignoring case.
            String file = "log.txt";
            boolean append = false;
           
            if (tok.hasMoreTokens()) {
              file = tok.nextToken();
            }
            while (tok.hasMoreTokens()) {
              String flag = tok.nextToken();
              if (flag.equalsIgnoreCase("append")) {
                append = true;
              }
            }
            try {
              handler = new FileHandler(name, file, append);
              SimpleLog.debug("   new FileHandler \"" + name + "\"" + " file=" + file + " append=" + append);
            } catch (IOException ex) {
              // A handler that cannot open its file is skipped; loggers that name it later report
              // it as not found.
              SimpleLog.error("cannot create FileHandler \"" + name + "\"" + " file=" + file, ex);
            }
          } else {
            // No handler is created or registered for an unknown class.
            SimpleLog.error("Handler " + hclass + " not supported by readConfig()");
          }
        }

        // Only the "level" attribute is used. An unknown level name gives null, which lets the
        // handler pass every record.
        if (handler != null && name != null) {
          Properties subProp = getSubProperties(handlerProp, name + ".");
          Enumeration e2 = subProp.propertyNames();
          while (e2.hasMoreElements()) {
            String n = (String) e2.nextElement();
            String v = subProp.getProperty(n);
            if (n.equals("level")) {
              handler.setLevel(Level.getLevel(v));
            }
          }
        }
      }
    }

    // Loggers are configured after all handlers, because handler names are resolved through the
    // registry their constructors filled.
    Properties logProp = getSubProperties(props, "log.logger.");
    e = logProp.propertyNames();
    while (e.hasMoreElements()) {
      name = (String) e.nextElement();
      value = logProp.getProperty(name);

      SimpleLog.debug("configure Logger: " + name + "=" + value);

      Logger logger = Logger.getLogger(name);
      StringTokenizer tok = new StringTokenizer(value, " ,");
      if (tok.hasMoreTokens()) {
        // First token is the level. An unknown name sets null, so the logger inherits from its
        // parent.
        logger.setLevel(Level.getLevel(tok.nextToken()));

        SimpleLog.debug("   setLevel=" + logger.getLevel());
      }
      // Remaining tokens are handler names. They are added to the logger's list, which clearAll
      // emptied at the start.
      while (tok.hasMoreTokens()) {
        String t = tok.nextToken();

        Handler h = Handler.getHandler(t);
        if (h != null) {
          logger.addHandler(h);
          SimpleLog.debug("   addHandler=" + t);
        } else {
          SimpleLog.error("Handler \"" + t + "\" not found");
        }
      }
    }
  }

  public String toString() {
    return name + '(' + level + ')';
  }

  private void publish(LogRecord rec) {
    // Records go to this logger's handlers, then to every ancestor's handlers. Ancestor levels are
    // not checked again; only each handler's own level filters.
    for (int i = 0; i < handlers.size(); i++) {
      ((Handler) handlers.get(i)).publish(rec);
    }

    // forward the record to the handlers of the parent logger
    if (parent != null && useParentHandlers) {
      // useParentHandlers set to false on any logger stops forwarding at that logger.
      parent.publish(rec);
    }
  }

  public String getName() {
    return name;
  }

  /**
   * short descriptive name of the category, extracted from the full category
   * name
   */
  public String getShortName() {
    int pos = name.lastIndexOf('.');
    if (pos < 0) {
      return name;
    }
    // E.g. "a.b.c" gives "c".
    return name.substring(pos + 1);
  }

  /**
   * enable log forwarding to parent loggers
   */
  public void setUseParentHandlers(boolean flag) {
    useParentHandlers = flag;
  }

  public void addHandler(Handler handler) {
    // Adding the same handler twice makes it write each record twice.
    handlers.addElement(handler);
  }

  public void removeAllHandlers() {
    handlers.removeAllElements();
    SimpleLog.debug("removing all Handlers from " + getName());
  }

  public void removeHandler(Handler handler) {
    handlers.remove(handler);
  }

  public void removeHandler(String name) {
    handlers.remove(Handler.getHandler(name));
  }

  public Enumeration listHandlers() {
    return handlers.elements();
  }

  /**
   * True when p is this logger or one of its descendants; walks p's parent chain.
   */
  boolean contains(Logger p) {
    while (p != null) {
      if (p == this) {
        return true;
      }
      p = p.parent;
    }
    return false;
  }

  public static Enumeration listLoggers() {
    return Collections.enumeration(categoryMap.keySet());
  }

  /**
   * Loggers stay registered; only handlers, level and the forwarding flag are reset. The handler
   * name registry is left as is.
   */
  public static void clearAll() {
    Iterator i = categoryMap.keySet().iterator();

    while (i.hasNext()) {
      Logger l = (Logger) categoryMap.get(i.next());
      l.removeAllHandlers();

      // reset settings of a logger
      l.level = null;
      l.setUseParentHandlers(true);
    }
  }

  public static void resetAll() {
    // Rereads the configuration file from the working directory.
    clearAll();
    init();
  }

  private static Properties getDefaultConfig() {
    Properties props = new Properties();

    props.setProperty("log.internalDebug", "false");
    props.setProperty("log.internalInfo", "false");
    props.setProperty("log.stacktraceMode", "always");

    // define the default log Handler
    props.setProperty("log.handler.RootSAPLog", "SAPStandardLogHandler");

    // level of the default handler is always ALL; the log
    // level must be controlled only in the Logger settings
    props.setProperty("log.handler.RootSAPLog.level", "ALL");

    // set root log to SAP standard log handler
    props.setProperty("log.logger.ROOT", "ALL, RootSAPLog");
    return props;
  }

  private static Properties getSimpleConfig(Level level) {
    // ROOT stays at ALL, so only the console handler's level filters.
    if (level == null)
      level = Level.ERROR;

    Properties props = new Properties();

    props.setProperty("log.internalDebug", "false");
    props.setProperty("log.internalInfo", "false");
    props.setProperty("log.stacktraceMode", "always");

    // define the default log Handler
    props.setProperty("log.handler.RootConsole", "ConsoleHandler");

    // level of the console handler is the given level
    props.setProperty("log.handler.RootConsole.level", level.getName());

    // set root log to console handler
    props.setProperty("log.logger.ROOT", "ALL, RootConsole");
    return props;
  }

  private static void init() {
    Properties props = new Properties();
    // Relative path, resolved against the process working directory.
    File file = new File(CONFIG_FILE);

    if (file.exists()) {
      try (InputStream in = new FileInputStream(file)) {
        SimpleLog.debug("RProf reading log configuration from \"" + file.getAbsolutePath() + "\"");
        props.load(in);
      } catch (IOException ex) {
        SimpleLog.error("RProf error during log configuration", ex);
        // A file that exists but cannot be read falls back to console output at ERROR, not to the
        // default configuration.
        props = getSimpleConfig(null);
      }
      configure(props);
    } else {
      SimpleLog.debug("RProf using default log configuration");
      // No file: the root logger sends everything to a SAPStandardLogHandler.
      configure(getDefaultConfig());
    }
  }

  /** set internal debug output to simple log */
  public static void setInternalDebug(boolean x) {
    SimpleLog.setDebug(x);
  }

  /** set informational debug output to simple log */
  public static void setInternalInfo(boolean x) {
    SimpleLog.setInfo(x);
  }
}
