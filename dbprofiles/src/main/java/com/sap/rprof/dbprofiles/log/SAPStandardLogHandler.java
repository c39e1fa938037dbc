package com.sap.rprof.dbprofiles.log;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.HashMap;
import java.util.Map;

/**
* Writes Logrecords to a LogLocation used with the WebAS logging
* package. The location for a LogRecord is mapped by logger name,
* the severity by log level.
*/
public class SAPStandardLogHandler extends Handler {

    private static Map locations = new HashMap();
    private static final String LOGCATEGORY = "RemoteProfile";

    /** creates a new SAPStandardLogHandler with given name */
    public SAPStandardLogHandler(String name) {
        super(name);
    }

    public void publish(String message) {
        // NOP
    }

    /**
    * Converts the LogRecord to a LogLocation and logs it to the
    * logging package using the /Applications/RemoteProfile category.
    */
    public synchronized void publish(LogRecord rec) {

        // A null handler level lets every record through; otherwise records whose priority is
        // below the handler's level are dropped.
        if (getLevel() == null || rec.getLevel().getPriority() >= getLevel().getPriority()) {

            Location loc = getLocation(rec.getLoggerName());
            // Severity is FATAL 600, ERROR 500, WARNING 400, INFO 300, and 100 for DEBUG or any
            // other level, so only the last group goes to the location alone.
            int severity = getSeverity(rec.getLevel());

            Category cat = Category.getCategory("/Applications/" + LOGCATEGORY);

            // low severities go to the location only, higher ones to the category
            if (severity <= 100) {
                loc.logT(severity, rec.getMessage());
            } else {
                cat.logT(severity, loc, rec.getMessage());
            }
        }
    }

    /** NOP. */
    public void close() {
    }

    /**
     * Keeps one Location per logger name in the shared static map, so later records from the same
     * logger reuse the first lookup.
     */
    private static synchronized Location getLocation(String classname) {

        Location loc = (Location)locations.get(classname);

        if (loc == null) {

            loc = Location.getLocation(classname);
            locations.put(classname, loc);
        }

        return loc;
    }

    private int getSeverity(Level loglevel) {

        int severity = 100;

        if (loglevel.equals(Level.FATAL)) {
            severity = 600;
        } else if (loglevel.equals(Level.ERROR)) {
            severity = 500;
        } else if (loglevel.equals(Level.WARNING)) {
            severity = 400;
        } else if (loglevel.equals(Level.INFO)) {
            severity = 300;
        } else if (loglevel.equals(Level.DEBUG)) {
            severity = 100;
        } else {
            severity = 100;
        }

        return severity;
    }
}
