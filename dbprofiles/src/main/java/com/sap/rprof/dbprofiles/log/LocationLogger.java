package com.sap.rprof.dbprofiles.log;

/**
 * Helper class for logging messages and values together with a location on different log levels.
 */
public final class LocationLogger {

    public static int CallNumber = 0;

    /**
     * Logs entering a method.
     * 
     * @param aLogger
     * @param aMethodName
     * @param aLocation
     */
    public static final void som(Logger aLogger, String aMethodName, String aLocation) {
        // The "{" and "}" prefixes let entry and exit lines be paired like braces when reading
        // nested calls. This logs at debug level and produces the same text as som_debug.
        String tMsg = new StringBuffer().append("\n{ ").append(aMethodName).append(" ").append(aLocation).toString();
        aLogger.debug(tMsg);
    }

    /**
     * Logs leaving a method.
     * 
     * @param aLogger
     * @param aMethodName
     * @param aLocation
     */
    public static final void eom(Logger aLogger, String aMethodName, String aLocation) {
        // Closing counterpart of som; it is at debug level and produces the same text as
        // eom_debug.
        String tMsg = new StringBuffer().append("\n} ").append(aMethodName).append(" ").append(aLocation).toString();
        aLogger.debug(tMsg);
    }

    /**
     * Logs a boolean.
     * 
     * @param aLogger
     * @param aHeader
     * @param aBoolean
     * @param aLocation
     */
    public static final void log(Logger aLogger, String aHeader, boolean aBoolean, String aLocation) {
        // Every log overload passes straight to the matching debug overload, so log output appears
        // only where the logger emits debug level.
        debug(aLogger, aHeader, aBoolean, aLocation);
    }

    /**
     * Logs a byte.
     * 
     * @param aLogger
     * @param aHeader
     * @param aByte
     * @param aLocation
     */
    public static final void log(Logger aLogger, String aHeader, byte aByte, String aLocation) {
        debug(aLogger, aHeader, aByte, aLocation);
    }

    /**
     * Logs a short.
     * 
     * @param aLogger
     * @param aHeader
     * @param aShort
     * @param aLocation
     */
    public static final void log(Logger aLogger, String aHeader, short aShort, String aLocation) {
        debug(aLogger, aHeader, aShort, aLocation);
    }

    /**
     * Logs an int.
     * 
     * @param aLogger
     * @param aHeader
     * @param anInt
     * @param aLocation
     */
    public static final void log(Logger aLogger, String aHeader, int anInt, String aLocation) {
        debug(aLogger, aHeader, anInt, aLocation);
    }

    /**
     * Logs a long.
     * 
     * @param aLogger
     * @param aHeader
     * @param aLong
     * @param aLocation
     */
    public static final void log(Logger aLogger, String aHeader, long aLong, String aLocation) {
        debug(aLogger, aHeader, aLong, aLocation);
    }

    /**
     * Logs a float.
     * 
     * @param aLogger
     * @param aHeader
     * @param aFloat
     * @param aLocation
     */
    public static final void log(Logger aLogger, String aHeader, float aFloat, String aLocation) {
        debug(aLogger, aHeader, aFloat, aLocation);
    }

    /**
     * Logs a double.
     * 
     * @param aLogger
     * @param aHeader
     * @param aDouble
     * @param aLocation
     */
    public static final void log(Logger aLogger, String aHeader, double aDouble, String aLocation) {
        debug(aLogger, aHeader, aDouble, aLocation);
    }

    /**
     * Logs a String array.
     * 
     * @param aLogger
     * @param aHeader
     * @param aStringArray
     * @param aLocation
     */
    public static final void log(Logger aLogger, String aHeader, String[] aStringArray, String aLocation) {
        debug(aLogger, aHeader, aStringArray, aLocation);
    }

    /**
     * Logs an object (uses toString()).
     * 
     * @param aLogger
     * @param aHeader
     * @param aAnything
     * @param aLocation
     */
    public static final void log(Logger aLogger, String aHeader, Object aAnything, String aLocation) {
        debug(aLogger, aHeader, aAnything, aLocation);
    }
    
    /**
     * Logs a simple message.
     * 
     * @param aLogger
     * @param aMsg
     * @param aLocation
     */
    public static final void log(Logger aLogger, String aMsg, String aLocation) {
        debug(aLogger, aMsg, aLocation);
    }

    /**
     * Logs an exception with the exception's getMessage() and stack trace.
     * 
     * @param aLogger
     * @param aException
     * @param aLocation
     */
    public static final void log(Logger aLogger, Exception aException, String aLocation) {
        debug(aLogger, aException, aLocation);
    }
    
    /**
     * Logs an exception with a given message and stack trace.
     * 
     * @param aLogger
     * @param aException
     * @param aLocation
     */
    public static final void log(Logger aLogger, String aHeader, Exception aException, String aLocation) {
        // Any argument whose static type is Exception or a subclass binds to this overload rather
        // than the Object one, so it is logged with a stack trace. A Throwable that is not an
        // Exception, such as an Error, binds to the Object overload and is logged only through
        // toString().
        debug(aLogger, aHeader, aException, aLocation);
    }
    
    /**
     * Debug entering a method.
     * 
     * @param aLogger
     * @param aMethodName
     * @param aLocation
     */
    public static final void som_debug(Logger aLogger, String aMethodName, String aLocation) {
        String tMsg = new StringBuffer().append("\n{ ").append(aMethodName).append(" ").append(aLocation).toString();
        aLogger.debug(tMsg);
    }

    /**
     * Debug leaving a method.
     * 
     * @param aLogger
     * @param aMethodName
     * @param aLocation
     */
    public static final void eom_debug(Logger aLogger, String aMethodName, String aLocation) {
        String tMsg = new StringBuffer().append("\n} ").append(aMethodName).append(" ").append(aLocation).toString();
        aLogger.debug(tMsg);
    }

    /**
     * Debug a simple message.
     * 
     * @param aLogger
     * @param aMsg
     * @param aLocation
     */
    public static final void debug(Logger aLogger, String aMsg, String aLocation) {
        // Layout is "\n    message location". A null message or location is printed as "null".
        // With three arguments, a literal null message matches both this overload and the
        // Exception one, and the call does not compile without a cast.
        String tMsg = new StringBuffer().append("\n    ").append(aMsg).append(" ").append(aLocation).toString();
        aLogger.debug(tMsg);
    }

    /**
     * Debug a boolean.
     * 
     * @param aLogger
     * @param aHeader
     * @param aBoolean
     * @param aLocation
     */
    public static final void debug(Logger aLogger, String aHeader, boolean aBoolean, String aLocation) {
        // The shared Boolean constants are reused rather than allocating a new object. The value
        // then goes through the Object overload and shows as "(java.lang.Boolean)" with "<true>"
        // or "<false>".
        debug(aLogger, aHeader, (aBoolean ? Boolean.TRUE : Boolean.FALSE), aLocation);
    }

    /**
     * Debug a byte.
     * 
     * @param aLogger
     * @param aHeader
     * @param aByte
     * @param aLocation
     */
    public static final void debug(Logger aLogger, String aHeader, byte aByte, String aLocation) {
        // Boxed so that the Object overload prints the wrapper class. For example, a byte 5 shows
        // as "(java.lang.Byte)" and "<5>".
        debug(aLogger, aHeader, new Byte(aByte), aLocation);
    }

    /**
     * Debug a short.
     * 
     * @param aLogger
     * @param aHeader
     * @param aShort
     * @param aLocation
     */
    public static final void debug(Logger aLogger, String aHeader, short aShort, String aLocation) {
        debug(aLogger, aHeader, new Short(aShort), aLocation);
    }

    /**
     * Debug an int.
     * 
     * @param aLogger
     * @param aHeader
     * @param anInt
     * @param aLocation
     */
    public static final void debug(Logger aLogger, String aHeader, int anInt, String aLocation) {
        debug(aLogger, aHeader, new Integer(anInt), aLocation);
    }

    /**
     * Debug a long.
     * 
     * @param aLogger
     * @param aHeader
     * @param aLong
     * @param aLocation
     */
    public static final void debug(Logger aLogger, String aHeader, long aLong, String aLocation) {
        debug(aLogger, aHeader, new Long(aLong), aLocation);
    }

    /**
     * Debug a float.
     * 
     * @param aLogger
     * @param aHeader
     * @param aFloat
     * @param aLocation
     */
    public static final void debug(Logger aLogger, String aHeader, float aFloat, String aLocation) {
        // Float's toString decides the text, so 0.1f prints as "<0.1>" with class java.lang.Float.
        debug(aLogger, aHeader, new Float(aFloat), aLocation);
    }

    /**
     * Debug a double.
     * 
     * @param aLogger
     * @param aHeader
     * @param aDouble
     * @param aLocation
     */
    public static final void debug(Logger aLogger, String aHeader, double aDouble, String aLocation) {
        // Double's toString decides the text, so 1.0 prints as "<1.0>" and very large or small
        // values use exponent form.
        debug(aLogger, aHeader, new Double(aDouble), aLocation);
    }
    
    /**
     * Debug a String array
     * 
     * @param aLogger
     * @param aHeader
     * @param aStringArray
     * @param aLocation
     */
    public static final void debug(Logger aLogger, String aHeader, String[] aStringArray, String aLocation) {
        String tMsg;
        if (aStringArray != null) {
            int tLen = aStringArray.length;
            // For a String[], getName() always yields "[Ljava.lang.String;", because String is
            // final and no subclass array can be passed.
            String tClassInfo = new StringBuffer().append(" (").append(aStringArray.getClass().getName()).append(") ").toString();
            // The header line ends with a line break so the first element starts on its own line.
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(" (Length: ").append(tLen).append(") ").append(aLocation)
                    .append("\n").toString();

            // Each element is printed as "      <value> (index)". For {"a", "b"}, header "names"
            // and location "A.b", the message is "\n    names ([Ljava.lang.String;) (Length: 2)
            // A.b\n      <a> (0)\n      <b> (1)". A null element prints as "<null>", the same as
            // the string "null".
            for (int i = 0; i < tLen; i++) {
                tMsg = new StringBuffer().append(tMsg).append("      <").append(aStringArray[i]).append("> (").append(i).append(")").toString();
                // Line breaks go only between elements, so the last element has none after it. An
                // empty array prints "(Length: 0)" and keeps the header's trailing break with no
                // element line after it.
                if (i < (tLen - 1)) {
                    tMsg = new StringBuffer().append(tMsg).append("\n").toString();
                }
            }
        } else {
            // A null array produces the same text as a null Object, with no Length part, so the
            // two cases look alike in the log.
            String tClassInfo = " (-- class unknown --) ";
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<null>").toString();
        }
        aLogger.debug(tMsg);
    }

    /**
     * Debug an object (uses toString()).
     * 
     * @param aLogger
     * @param aHeader
     * @param aAnything
     * @param aLocation
     */
    public static final void debug(Logger aLogger, String aHeader, Object aAnything, String aLocation) {
        // A literal null passed as the value matches the String[], Object and Exception overloads.
        // String[] and Exception are each more specific than Object but not than each other, so
        // such a call does not compile. Cast the null to Object to reach this overload and get the
        // "<null>" line.
        String tMsg;
        if (aAnything != null) {
            // The runtime class is shown, so boxed primitives reveal their wrapper type. For
            // example, header "count", an int 7 and location "A.b" give "\n    count
            // (java.lang.Integer) A.b\n      <7>".
            String tClassInfo = new StringBuffer().append(" (").append(aAnything.getClass().getName()).append(") ").toString();
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<").append(aAnything.toString())
                    .append(">").toString();
        } else {
            // With no object there is no class to read, hence the fixed text. A null header or
            // location is still appended, and StringBuffer writes it as the text "null".
            String tClassInfo = " (-- class unknown --) ";
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<null>").toString();
        }
        aLogger.debug(tMsg);
    }

    /**
     * Debug a string together with the bytes of each of its characters.
     */
    public static final void debugNumericValue(Logger aLogger, String aHeader, String aAnything, String aLocation) {
        String tMsg;
        if (aAnything != null) {
            StringBuffer tNumericValues = new StringBuffer();
            // An empty string skips this loop, so the message ends with "<>" and no per-character
            // lines.
            for (int i = 0; i < aAnything.length(); i++) {
                char tChar = aAnything.charAt(i);
                // substring(i, i + 1) takes one UTF-16 unit. A character outside the Basic
                // Multilingual Plane is therefore split into its two surrogate halves, and each
                // half is encoded and listed on its own.
                String tSubstring = aAnything.substring(i, i + 1);
                // getBytes() encodes with the JVM's default charset, so the same string can log
                // different bytes on different machines. Bytes print as signed Java values: "é"
                // gives "-61 -87" under UTF-8 and "-23" under ISO-8859-1. A character the charset
                // cannot encode gives bytes that do not stand for it.
                byte[] tSubstringBytes = tSubstring.getBytes();
                tNumericValues.append("\n      char: ");
                tNumericValues.append(tChar);
                tNumericValues.append(" substring[").append(i).append("]: ");
                tNumericValues.append(tSubstring);
                tNumericValues.append(" substring[").append(i).append("].bytes: ");
                for (int j = 0; j < tSubstringBytes.length; j++) {
                    tNumericValues.append(tSubstringBytes[j]);
                    tNumericValues.append(" ");
                }
                tNumericValues.append(" isDefined(char): ");
                tNumericValues.append(Character.isDefined(tChar));
            }
            // aAnything is declared String, and String is final, so the class shown here is always
            // java.lang.String.
            String tClassInfo = new StringBuffer().append(" (").append(aAnything.getClass().getName()).append(") ").toString();
            // Layout: "\n    header (string and bytes)  (java.lang.String) location\n      <text>"
            // followed by one line per char. A null string takes the same branch as a null Object.
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(" (string and bytes) ").append(tClassInfo).append(aLocation).append("\n      ").append("<")
                    .append(aAnything.toString()).append(">").append(tNumericValues.toString()).toString();
        } else {
            String tClassInfo = " (-- class unknown --) ";
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<null>").toString();
        }
        aLogger.debug(tMsg);
    }

    /**
     * Debug an exception with the exception's getMessage() and stack trace.
     * 
     * @param aLogger
     * @param aException
     * @param aLocation
     */
    public static final void debug(Logger aLogger, Exception aException, String aLocation) {
        // aException must not be null. getMessage() is called here before the null check in the
        // four-argument overload, so a null exception throws NullPointerException instead of
        // reaching the logger. An exception whose message is null is accepted; its message then
        // becomes the fixed fallback header.
        debug(aLogger, aException.getMessage(), aException, aLocation);
    }

    /**
     * Debug an exception with a given message and stack trace.
     * 
     * @param aLogger
     * @param aHeader
     * @param aException
     * @param aLocation
     */
    public static final void debug(Logger aLogger, String aHeader, Exception aException, String aLocation) {
        // A null header is replaced by the fixed text, and a null location is left out rather than
        // printed as "null". Unlike the other overloads, this message has no leading line break or
        // indent. For example, header "read failed" and location "Foo.bar" give "read failed
        // Foo.bar", and the stack trace is handed to the logger separately.
        String tMsg = (aHeader == null) ? "Logging an exception without a describing message" : aHeader;
        if (aLocation != null) {
            tMsg = new StringBuffer().append(tMsg).append(" ").append(aLocation).toString();
        }
        // With a null exception only the text is logged, so this overload also works for a plain
        // message.
        if (aException != null) {
            aLogger.debug(tMsg, aException);
        } else {
            aLogger.debug(tMsg);
        }
    }

    /**
     * Error entering a method.
     * 
     * @param aLogger
     * @param aMethodName
     * @param aLocation
     */
    public static final void som_error(Logger aLogger, String aMethodName, String aLocation) {
        // Same entry line as som, but written at error level, so it appears even when debug output
        // is off.
        String tMsg = new StringBuffer().append("\n{ ").append(aMethodName).append(" ").append(aLocation).toString();
        aLogger.error(tMsg);
    }

    /**
     * Error leaving a method.
     * 
     * @param aLogger
     * @param aMethodName
     * @param aLocation
     */
    public static final void eom_error(Logger aLogger, String aMethodName, String aLocation) {
        String tMsg = new StringBuffer().append("\n} ").append(aMethodName).append(" ").append(aLocation).toString();
        aLogger.error(tMsg);
    }

    /**
     * Error a simple message.
     * 
     * @param aLogger
     * @param aMsg
     * @param aLocation
     */
    public static final void error(Logger aLogger, String aMsg, String aLocation) {
        String tMsg = new StringBuffer().append("\n    ").append(aMsg).append(" ").append(aLocation).toString();
        aLogger.error(tMsg);
    }

    /**
     * Error a boolean.
     * 
     * @param aLogger
     * @param aHeader
     * @param aBoolean
     * @param aLocation
     */
    public static final void error(Logger aLogger, String aHeader, boolean aBoolean, String aLocation) {
        error(aLogger, aHeader, (aBoolean ? Boolean.TRUE : Boolean.FALSE), aLocation);
    }

    /**
     * Error a byte.
     * 
     * @param aLogger
     * @param aHeader
     * @param aByte
     * @param aLocation
     */
    public static final void error(Logger aLogger, String aHeader, byte aByte, String aLocation) {
        error(aLogger, aHeader, new Byte(aByte), aLocation);
    }

    /**
     * Error a short.
     * 
     * @param aLogger
     * @param aHeader
     * @param aShort
     * @param aLocation
     */
    public static final void error(Logger aLogger, String aHeader, short aShort, String aLocation) {
        error(aLogger, aHeader, new Short(aShort), aLocation);
    }

    /**
     * Error an int.
     * 
     * @param aLogger
     * @param aHeader
     * @param anInt
     * @param aLocation
     */
    public static final void error(Logger aLogger, String aHeader, int anInt, String aLocation) {
        error(aLogger, aHeader, new Integer(anInt), aLocation);
    }

    /**
     * Error a long.
     * 
     * @param aLogger
     * @param aHeader
     * @param aLong
     * @param aLocation
     */
    public static final void error(Logger aLogger, String aHeader, long aLong, String aLocation) {
        error(aLogger, aHeader, new Long(aLong), aLocation);
    }

    /**
     * Error a float.
     * 
     * @param aLogger
     * @param aHeader
     * @param aFloat
     * @param aLocation
     */
    public static final void error(Logger aLogger, String aHeader, float aFloat, String aLocation) {
        error(aLogger, aHeader, new Float(aFloat), aLocation);
    }

    /**
     * Error a double.
     * 
     * @param aLogger
     * @param aHeader
     * @param aDouble
     * @param aLocation
     */
    public static final void error(Logger aLogger, String aHeader, double aDouble, String aLocation) {
        error(aLogger, aHeader, new Double(aDouble), aLocation);
    }
    
    /**
     * Error a String array
     * 
     * @param aLogger
     * @param aHeader
     * @param aStringArray
     * @param aLocation
     */
    public static final void error(Logger aLogger, String aHeader, String[] aStringArray, String aLocation) {
        String tMsg;
        if (aStringArray != null) {
            int tLen = aStringArray.length;
            String tClassInfo = new StringBuffer().append(" (").append(aStringArray.getClass().getName()).append(") ").toString();
            // Same layout as the debug String[] overload; only the log level differs.
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(" (Length: ").append(tLen).append(") ").append(aLocation)
                    .append("\n").toString();

            for (int i = 0; i < tLen; i++) {
                tMsg = new StringBuffer().append(tMsg).append("      <").append(aStringArray[i]).append("> (").append(i).append(")").toString();
                if (i < (tLen - 1)) {
                    tMsg = new StringBuffer().append(tMsg).append("\n").toString();
                }
            }
        } else {
            String tClassInfo = " (-- class unknown --) ";
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<null>").toString();
        }
        aLogger.error(tMsg);
    }

    /**
     * Error an object (uses toString()).
     * 
     * @param aLogger
     * @param aHeader
     * @param aAnything
     * @param aLocation
     */
    public static final void error(Logger aLogger, String aHeader, Object aAnything, String aLocation) {
        String tMsg;
        if (aAnything != null) {
            String tClassInfo = new StringBuffer().append(" (").append(aAnything.getClass().getName()).append(") ").toString();
            // Same layout and null handling as the debug Object overload.
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<").append(aAnything.toString())
                    .append(">").toString();
        } else {
            String tClassInfo = " (-- class unknown --) ";
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<null>").toString();
        }
        aLogger.error(tMsg);
    }

    /**
     * Error a string together with the bytes of each of its characters.
     */
    public static final void errorNumericValue(Logger aLogger, String aHeader, String aAnything, String aLocation) {
        String tMsg;
        if (aAnything != null) {
            StringBuffer tNumericValues = new StringBuffer();
            for (int i = 0; i < aAnything.length(); i++) {
                char tChar = aAnything.charAt(i);
                String tSubstring = aAnything.substring(i, i + 1);
                // Same charset and signed-byte rules as debugNumericValue, so the listed bytes
                // depend on the platform default encoding.
                byte[] tSubstringBytes = tSubstring.getBytes();
                tNumericValues.append("\n      char: ");
                tNumericValues.append(tChar);
                tNumericValues.append(" substring[").append(i).append("]: ");
                tNumericValues.append(tSubstring);
                tNumericValues.append(" substring[").append(i).append("].bytes: ");
                for (int j = 0; j < tSubstringBytes.length; j++) {
                    tNumericValues.append(tSubstringBytes[j]);
                    tNumericValues.append(" ");
                }
                tNumericValues.append(" isDefined(char): ");
                tNumericValues.append(Character.isDefined(tChar));
            }
            String tClassInfo = new StringBuffer().append(" (").append(aAnything.getClass().getName()).append(") ").toString();
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(" (string and bytes) ").append(tClassInfo).append(aLocation).append("\n      ").append("<")
                    .append(aAnything.toString()).append(">").append(tNumericValues.toString()).toString();
        } else {
            String tClassInfo = " (-- class unknown --) ";
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<null>").toString();
        }
        aLogger.error(tMsg);
    }

    /**
     * Error an exception with the exception's getMessage() and stack trace.
     * 
     * @param aLogger
     * @param aException
     * @param aLocation
     */
    public static final void error(Logger aLogger, Exception aException, String aLocation) {
        // aException must not be null, because getMessage() runs before any null check. A null
        // message falls back to the fixed header text in the overload called here.
        error(aLogger, aException.getMessage(), aException, aLocation);
    }

    /**
     * Error an exception with a given message and stack trace.
     * 
     * @param aLogger
     * @param aHeader
     * @param aException
     * @param aLocation
     */
    public static final void error(Logger aLogger, String aHeader, Exception aException, String aLocation) {
        // Same rules as the debug variant: a null header gets the fixed text, a null location is
        // omitted, and a null exception logs text only.
        String tMsg = (aHeader == null) ? "Logging an exception without a describing message" : aHeader;
        if (aLocation != null) {
            tMsg = new StringBuffer().append(tMsg).append(" ").append(aLocation).toString();
        }
        if (aException != null) {
            aLogger.error(tMsg, aException);
        } else {
            aLogger.error(tMsg);
        }
    }

    /**
     * Fine entering a method.
     * 
     * @param aLogger
     * @param aMethodName
     * @param aLocation
     */
    public static final void som_fine(Logger aLogger, String aMethodName, String aLocation) {
        String tMsg = new StringBuffer().append("\n{ ").append(aMethodName).append(" ").append(aLocation).toString();
        aLogger.fine(tMsg);
    }

    /**
     * Fine leaving a method.
     * 
     * @param aLogger
     * @param aMethodName
     * @param aLocation
     */
    public static final void eom_fine(Logger aLogger, String aMethodName, String aLocation) {
        String tMsg = new StringBuffer().append("\n} ").append(aMethodName).append(" ").append(aLocation).toString();
        aLogger.fine(tMsg);
    }

    /**
     * Fine a simple message.
     * 
     * @param aLogger
     * @param aMsg
     * @param aLocation
     */
    public static final void fine(Logger aLogger, String aMsg, String aLocation) {
        String tMsg = new StringBuffer().append("\n    ").append(aMsg).append(" ").append(aLocation).toString();
        aLogger.fine(tMsg);
    }

    /**
     * Fine a boolean.
     * 
     * @param aLogger
     * @param aHeader
     * @param aBoolean
     * @param aLocation
     */
    public static final void fine(Logger aLogger, String aHeader, boolean aBoolean, String aLocation) {
        fine(aLogger, aHeader, (aBoolean ? Boolean.TRUE : Boolean.FALSE), aLocation);
    }

    /**
     * Fine a byte.
     * 
     * @param aLogger
     * @param aHeader
     * @param aByte
     * @param aLocation
     */
    public static final void fine(Logger aLogger, String aHeader, byte aByte, String aLocation) {
        fine(aLogger, aHeader, new Byte(aByte), aLocation);
    }

    /**
     * Fine a short.
     * 
     * @param aLogger
     * @param aHeader
     * @param aShort
     * @param aLocation
     */
    public static final void fine(Logger aLogger, String aHeader, short aShort, String aLocation) {
        fine(aLogger, aHeader, new Short(aShort), aLocation);
    }

    /**
     * Fine an int.
     * 
     * @param aLogger
     * @param aHeader
     * @param anInt
     * @param aLocation
     */
    public static final void fine(Logger aLogger, String aHeader, int anInt, String aLocation) {
        fine(aLogger, aHeader, new Integer(anInt), aLocation);
    }

    /**
     * Fine a long.
     * 
     * @param aLogger
     * @param aHeader
     * @param aLong
     * @param aLocation
     */
    public static final void fine(Logger aLogger, String aHeader, long aLong, String aLocation) {
        fine(aLogger, aHeader, new Long(aLong), aLocation);
    }

    /**
     * Fine a float.
     * 
     * @param aLogger
     * @param aHeader
     * @param aFloat
     * @param aLocation
     */
    public static final void fine(Logger aLogger, String aHeader, float aFloat, String aLocation) {
        fine(aLogger, aHeader, new Float(aFloat), aLocation);
    }

    /**
     * Fine a double.
     * 
     * @param aLogger
     * @param aHeader
     * @param aDouble
     * @param aLocation
     */
    public static final void fine(Logger aLogger, String aHeader, double aDouble, String aLocation) {
        fine(aLogger, aHeader, new Double(aDouble), aLocation);
    }
    
    /**
     * Fine a String array
     * 
     * @param aLogger
     * @param aHeader
     * @param aStringArray
     * @param aLocation
     */
    public static final void fine(Logger aLogger, String aHeader, String[] aStringArray, String aLocation) {
        String tMsg;
        if (aStringArray != null) {
            int tLen = aStringArray.length;
            String tClassInfo = new StringBuffer().append(" (").append(aStringArray.getClass().getName()).append(") ").toString();
            // Same layout as the debug String[] overload; only the log level differs.
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(" (Length: ").append(tLen).append(") ").append(aLocation)
                    .append("\n").toString();

            for (int i = 0; i < tLen; i++) {
                tMsg = new StringBuffer().append(tMsg).append("      <").append(aStringArray[i]).append("> (").append(i).append(")").toString();
                if (i < (tLen - 1)) {
                    tMsg = new StringBuffer().append(tMsg).append("\n").toString();
                }
            }
        } else {
            String tClassInfo = " (-- class unknown --) ";
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<null>").toString();
        }
        aLogger.fine(tMsg);
    }

    /**
     * Fine an object (uses toString()).
     * 
     * @param aLogger
     * @param aHeader
     * @param aAnything
     * @param aLocation
     */
    public static final void fine(Logger aLogger, String aHeader, Object aAnything, String aLocation) {
        String tMsg;
        if (aAnything != null) {
            String tClassInfo = new StringBuffer().append(" (").append(aAnything.getClass().getName()).append(") ").toString();
            // Same layout and null handling as the debug Object overload.
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<").append(aAnything.toString())
                    .append(">").toString();
        } else {
            String tClassInfo = " (-- class unknown --) ";
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<null>").toString();
        }
        aLogger.fine(tMsg);
    }

    /**
     * Fine a string together with the bytes of each of its characters.
     */
    public static final void fineNumericValue(Logger aLogger, String aHeader, String aAnything, String aLocation) {
        String tMsg;
        if (aAnything != null) {
            StringBuffer tNumericValues = new StringBuffer();
            for (int i = 0; i < aAnything.length(); i++) {
                char tChar = aAnything.charAt(i);
                String tSubstring = aAnything.substring(i, i + 1);
                // Same charset and signed-byte rules as debugNumericValue, so the listed bytes
                // depend on the platform default encoding.
                byte[] tSubstringBytes = tSubstring.getBytes();
                tNumericValues.append("\n      char: ");
                tNumericValues.append(tChar);
                tNumericValues.append(" substring[").append(i).append("]: ");
                tNumericValues.append(tSubstring);
                tNumericValues.append(" substring[").append(i).append("].bytes: ");
                for (int j = 0; j < tSubstringBytes.length; j++) {
                    tNumericValues.append(tSubstringBytes[j]);
                    tNumericValues.append(" ");
                }
                tNumericValues.append(" isDefined(char): ");
                tNumericValues.append(Character.isDefined(tChar));
            }
            String tClassInfo = new StringBuffer().append(" (").append(aAnything.getClass().getName()).append(") ").toString();
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(" (string and bytes) ").append(tClassInfo).append(aLocation).append("\n      ").append("<")
                    .append(aAnything.toString()).append(">").append(tNumericValues.toString()).toString();
        } else {
            String tClassInfo = " (-- class unknown --) ";
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<null>").toString();
        }
        aLogger.fine(tMsg);
    }

    /**
     * Fine an exception with the exception's getMessage() and stack trace.
     * 
     * @param aLogger
     * @param aException
     * @param aLocation
     */
    public static final void fine(Logger aLogger, Exception aException, String aLocation) {
        // aException must not be null, because getMessage() runs before any null check. A null
        // message falls back to the fixed header text in the overload called here.
        fine(aLogger, aException.getMessage(), aException, aLocation);
    }

    /**
     * Fine an exception with a given message and stack trace.
     * 
     * @param aLogger
     * @param aHeader
     * @param aException
     * @param aLocation
     */
    public static final void fine(Logger aLogger, String aHeader, Exception aException, String aLocation) {
        // Same rules as the debug variant: a null header gets the fixed text, a null location is
        // omitted, and a null exception logs text only.
        String tMsg = (aHeader == null) ? "Logging an exception without a describing message" : aHeader;
        if (aLocation != null) {
            tMsg = new StringBuffer().append(tMsg).append(" ").append(aLocation).toString();
        }
        if (aException != null) {
            aLogger.fine(tMsg, aException);
        } else {
            aLogger.fine(tMsg);
        }
    }

    /**
     * Finest entering a method.
     * 
     * @param aLogger
     * @param aMethodName
     * @param aLocation
     */
    public static final void som_finest(Logger aLogger, String aMethodName, String aLocation) {
        String tMsg = new StringBuffer().append("\n{ ").append(aMethodName).append(" ").append(aLocation).toString();
        aLogger.finest(tMsg);
    }

    /**
     * Finest leaving a method.
     * 
     * @param aLogger
     * @param aMethodName
     * @param aLocation
     */
    public static final void eom_finest(Logger aLogger, String aMethodName, String aLocation) {
        String tMsg = new StringBuffer().append("\n} ").append(aMethodName).append(" ").append(aLocation).toString();
        aLogger.finest(tMsg);
    }

    /**
     * Finest a simple message.
     * 
     * @param aLogger
     * @param aMsg
     * @param aLocation
     */
    public static final void finest(Logger aLogger, String aMsg, String aLocation) {
        String tMsg = new StringBuffer().append("\n    ").append(aMsg).append(" ").append(aLocation).toString();
        aLogger.finest(tMsg);
    }

    /**
     * Finest a boolean.
     * 
     * @param aLogger
     * @param aHeader
     * @param aBoolean
     * @param aLocation
     */
    public static final void finest(Logger aLogger, String aHeader, boolean aBoolean, String aLocation) {
        finest(aLogger, aHeader, (aBoolean ? Boolean.TRUE : Boolean.FALSE), aLocation);
    }

    /**
     * Finest a byte.
     * 
     * @param aLogger
     * @param aHeader
     * @param aByte
     * @param aLocation
     */
    public static final void finest(Logger aLogger, String aHeader, byte aByte, String aLocation) {
        finest(aLogger, aHeader, new Byte(aByte), aLocation);
    }

    /**
     * Finest a short.
     * 
     * @param aLogger
     * @param aHeader
     * @param aShort
     * @param aLocation
     */
    public static final void finest(Logger aLogger, String aHeader, short aShort, String aLocation) {
        finest(aLogger, aHeader, new Short(aShort), aLocation);
    }

    /**
     * Finest an int.
     * 
     * @param aLogger
     * @param aHeader
     * @param anInt
     * @param aLocation
     */
    public static final void finest(Logger aLogger, String aHeader, int anInt, String aLocation) {
        finest(aLogger, aHeader, new Integer(anInt), aLocation);
    }

    /**
     * Finest a long.
     * 
     * @param aLogger
     * @param aHeader
     * @param aLong
     * @param aLocation
     */
    public static final void finest(Logger aLogger, String aHeader, long aLong, String aLocation) {
        finest(aLogger, aHeader, new Long(aLong), aLocation);
    }

    /**
     * Finest a float.
     * 
     * @param aLogger
     * @param aHeader
     * @param aFloat
     * @param aLocation
     */
    public static final void finest(Logger aLogger, String aHeader, float aFloat, String aLocation) {
        finest(aLogger, aHeader, new Float(aFloat), aLocation);
    }

    /**
     * Finest a double.
     * 
     * @param aLogger
     * @param aHeader
     * @param aDouble
     * @param aLocation
     */
    public static final void finest(Logger aLogger, String aHeader, double aDouble, String aLocation) {
        finest(aLogger, aHeader, new Double(aDouble), aLocation);
    }
    
    /**
     * Finest a String array
     * 
     * @param aLogger
     * @param aHeader
     * @param aStringArray
     * @param aLocation
     */
    public static final void finest(Logger aLogger, String aHeader, String[] aStringArray, String aLocation) {
        String tMsg;
        if (aStringArray != null) {
            int tLen = aStringArray.length;
            String tClassInfo = new StringBuffer().append(" (").append(aStringArray.getClass().getName()).append(") ").toString();
            // Same layout as the debug String[] overload; only the log level differs.
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(" (Length: ").append(tLen).append(") ").append(aLocation)
                    .append("\n").toString();

            for (int i = 0; i < tLen; i++) {
                tMsg = new StringBuffer().append(tMsg).append("      <").append(aStringArray[i]).append("> (").append(i).append(")").toString();
                if (i < (tLen - 1)) {
                    tMsg = new StringBuffer().append(tMsg).append("\n").toString();
                }
            }
        } else {
            String tClassInfo = " (-- class unknown --) ";
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<null>").toString();
        }
        aLogger.finest(tMsg);
    }

    /**
     * Finest an object (uses toString()).
     * 
     * @param aLogger
     * @param aHeader
     * @param aAnything
     * @param aLocation
     */
    public static final void finest(Logger aLogger, String aHeader, Object aAnything, String aLocation) {
        String tMsg;
        if (aAnything != null) {
            String tClassInfo = new StringBuffer().append(" (").append(aAnything.getClass().getName()).append(") ").toString();
            // Same layout and null handling as the debug Object overload.
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<").append(aAnything.toString())
                    .append(">").toString();
        } else {
            String tClassInfo = " (-- class unknown --) ";
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<null>").toString();
        }
        aLogger.finest(tMsg);
    }

    /**
     * Finest a string together with the bytes of each of its characters.
     */
    public static final void finestNumericValue(Logger aLogger, String aHeader, String aAnything, String aLocation) {
        String tMsg;
        if (aAnything != null) {
            StringBuffer tNumericValues = new StringBuffer();
            for (int i = 0; i < aAnything.length(); i++) {
                char tChar = aAnything.charAt(i);
                String tSubstring = aAnything.substring(i, i + 1);
                // Same charset and signed-byte rules as debugNumericValue, so the listed bytes
                // depend on the platform default encoding.
                byte[] tSubstringBytes = tSubstring.getBytes();
                tNumericValues.append("\n      char: ");
                tNumericValues.append(tChar);
                tNumericValues.append(" substring[").append(i).append("]: ");
                tNumericValues.append(tSubstring);
                tNumericValues.append(" substring[").append(i).append("].bytes: ");
                for (int j = 0; j < tSubstringBytes.length; j++) {
                    tNumericValues.append(tSubstringBytes[j]);
                    tNumericValues.append(" ");
                }
                tNumericValues.append(" isDefined(char): ");
                tNumericValues.append(Character.isDefined(tChar));
            }
            String tClassInfo = new StringBuffer().append(" (").append(aAnything.getClass().getName()).append(") ").toString();
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(" (string and bytes) ").append(tClassInfo).append(aLocation).append("\n      ").append("<")
                    .append(aAnything.toString()).append(">").append(tNumericValues.toString()).toString();
        } else {
            String tClassInfo = " (-- class unknown --) ";
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<null>").toString();
        }
        aLogger.finest(tMsg);
    }

    /**
     * Finest an exception with the exception's getMessage() and stack trace.
     * 
     * @param aLogger
     * @param aException
     * @param aLocation
     */
    public static final void finest(Logger aLogger, Exception aException, String aLocation) {
        // aException must not be null, because getMessage() runs before any null check. A null
        // message falls back to the fixed header text in the overload called here.
        finest(aLogger, aException.getMessage(), aException, aLocation);
    }

    /**
     * Finest an exception with a given message and stack trace.
     * 
     * @param aLogger
     * @param aHeader
     * @param aException
     * @param aLocation
     */
    public static final void finest(Logger aLogger, String aHeader, Exception aException, String aLocation) {
        // Same rules as the debug variant: a null header gets the fixed text, a null location is
        // omitted, and a null exception logs text only.
        String tMsg = (aHeader == null) ? "Logging an exception without a describing message" : aHeader;
        if (aLocation != null) {
            tMsg = new StringBuffer().append(tMsg).append(" ").append(aLocation).toString();
        }
        if (aException != null) {
            aLogger.finest(tMsg, aException);
        } else {
            aLogger.finest(tMsg);
        }
    }

    /**
     * Info entering a method.
     * 
     * @param aLogger
     * @param aMethodName
     * @param aLocation
     */
    public static final void som_info(Logger aLogger, String aMethodName, String aLocation) {
        // Same entry line as som, but at info level.
        String tMsg = new StringBuffer().append("\n{ ").append(aMethodName).append(" ").append(aLocation).toString();
        aLogger.info(tMsg);
    }

    /**
     * Info leaving a method.
     * 
     * @param aLogger
     * @param aMethodName
     * @param aLocation
     */
    public static final void eom_info(Logger aLogger, String aMethodName, String aLocation) {
        String tMsg = new StringBuffer().append("\n} ").append(aMethodName).append(" ").append(aLocation).toString();
        aLogger.info(tMsg);
    }

    /**
     * Info a simple message.
     * 
     * @param aLogger
     * @param aMsg
     * @param aLocation
     */
    public static final void info(Logger aLogger, String aMsg, String aLocation) {
        String tMsg = new StringBuffer().append("\n    ").append(aMsg).append(" ").append(aLocation).toString();
        aLogger.info(tMsg);
    }

    /**
     * Info a boolean.
     * 
     * @param aLogger
     * @param aHeader
     * @param aBoolean
     * @param aLocation
     */
    public static final void info(Logger aLogger, String aHeader, boolean aBoolean, String aLocation) {
        info(aLogger, aHeader, (aBoolean ? Boolean.TRUE : Boolean.FALSE), aLocation);
    }

    /**
     * Info a byte.
     * 
     * @param aLogger
     * @param aHeader
     * @param aByte
     * @param aLocation
     */
    public static final void info(Logger aLogger, String aHeader, byte aByte, String aLocation) {
        info(aLogger, aHeader, new Byte(aByte), aLocation);
    }

    /**
     * Info a short.
     * 
     * @param aLogger
     * @param aHeader
     * @param aShort
     * @param aLocation
     */
    public static final void info(Logger aLogger, String aHeader, short aShort, String aLocation) {
        info(aLogger, aHeader, new Short(aShort), aLocation);
    }

    /**
     * Info an int.
     * 
     * @param aLogger
     * @param aHeader
     * @param anInt
     * @param aLocation
     */
    public static final void info(Logger aLogger, String aHeader, int anInt, String aLocation) {
        info(aLogger, aHeader, new Integer(anInt), aLocation);
    }

    /**
     * Info a long.
     * 
     * @param aLogger
     * @param aHeader
     * @param aLong
     * @param aLocation
     */
    public static final void info(Logger aLogger, String aHeader, long aLong, String aLocation) {
        info(aLogger, aHeader, new Long(aLong), aLocation);
    }

    /**
     * Info a float.
     * 
     * @param aLogger
     * @param aHeader
     * @param aFloat
     * @param aLocation
     */
    public static final void info(Logger aLogger, String aHeader, float aFloat, String aLocation) {
        info(aLogger, aHeader, new Float(aFloat), aLocation);
    }

    /**
     * Info a double.
     * 
     * @param aLogger
     * @param aHeader
     * @param aDouble
     * @param aLocation
     */
    public static final void info(Logger aLogger, String aHeader, double aDouble, String aLocation) {
        info(aLogger, aHeader, new Double(aDouble), aLocation);
    }
    
    /**
     * Info a String array
     * 
     * @param aLogger
     * @param aHeader
     * @param aStringArray
     * @param aLocation
     */
    public static final void info(Logger aLogger, String aHeader, String[] aStringArray, String aLocation) {
        String tMsg;
        if (aStringArray != null) {
            int tLen = aStringArray.length;
            String tClassInfo = new StringBuffer().append(" (").append(aStringArray.getClass().getName()).append(") ").toString();
            // Same layout as the debug String[] overload; only the log level differs.
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(" (Length: ").append(tLen).append(") ").append(aLocation)
                    .append("\n").toString();

            for (int i = 0; i < tLen; i++) {
                tMsg = new StringBuffer().append(tMsg).append("      <").append(aStringArray[i]).append("> (").append(i).append(")").toString();
                if (i < (tLen - 1)) {
                    tMsg = new StringBuffer().append(tMsg).append("\n").toString();
                }
            }
        } else {
            String tClassInfo = " (-- class unknown --) ";
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<null>").toString();
        }
        aLogger.info(tMsg);
    }

    /**
     * Info an object (uses toString()).
     * 
     * @param aLogger
     * @param aHeader
     * @param aAnything
     * @param aLocation
     */
    public static final void info(Logger aLogger, String aHeader, Object aAnything, String aLocation) {
        String tMsg;
        if (aAnything != null) {
            String tClassInfo = new StringBuffer().append(" (").append(aAnything.getClass().getName()).append(") ").toString();
            // Same layout and null handling as the debug Object overload.
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<").append(aAnything.toString())
                    .append(">").toString();
        } else {
            String tClassInfo = " (-- class unknown --) ";
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<null>").toString();
        }
        aLogger.info(tMsg);
    }

    /**
     * Info a string together with the bytes of each of its characters.
     */
    public static final void infoNumericValue(Logger aLogger, String aHeader, String aAnything, String aLocation) {
        String tMsg;
        if (aAnything != null) {
            StringBuffer tNumericValues = new StringBuffer();
            for (int i = 0; i < aAnything.length(); i++) {
                char tChar = aAnything.charAt(i);
                String tSubstring = aAnything.substring(i, i + 1);
                // Same charset and signed-byte rules as debugNumericValue, so the listed bytes
                // depend on the platform default encoding.
                byte[] tSubstringBytes = tSubstring.getBytes();
                tNumericValues.append("\n      char: ");
                tNumericValues.append(tChar);
                tNumericValues.append(" substring[").append(i).append("]: ");
                tNumericValues.append(tSubstring);
                tNumericValues.append(" substring[").append(i).append("].bytes: ");
                for (int j = 0; j < tSubstringBytes.length; j++) {
                    tNumericValues.append(tSubstringBytes[j]);
                    tNumericValues.append(" ");
                }
                tNumericValues.append(" isDefined(char): ");
                tNumericValues.append(Character.isDefined(tChar));
            }
            String tClassInfo = new StringBuffer().append(" (").append(aAnything.getClass().getName()).append(") ").toString();
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(" (string and bytes) ").append(tClassInfo).append(aLocation).append("\n      ").append("<")
                    .append(aAnything.toString()).append(">").append(tNumericValues.toString()).toString();
        } else {
            String tClassInfo = " (-- class unknown --) ";
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<null>").toString();
        }
        aLogger.info(tMsg);
    }

    /**
     * Info an exception with the exception's getMessage() and stack trace.
     * 
     * @param aLogger
     * @param aException
     * @param aLocation
     */
    public static final void info(Logger aLogger, Exception aException, String aLocation) {
        // aException must not be null, because getMessage() runs before any null check. A null
        // message falls back to the fixed header text in the overload called here.
        info(aLogger, aException.getMessage(), aException, aLocation);
    }

    /**
     * Info an exception with a given message and stack trace.
     * 
     * @param aLogger
     * @param aHeader
     * @param aException
     * @param aLocation
     */
    public static final void info(Logger aLogger, String aHeader, Exception aException, String aLocation) {
        // Same rules as the debug variant: a null header gets the fixed text, a null location is
        // omitted, and a null exception logs text only.
        String tMsg = (aHeader == null) ? "Logging an exception without a describing message" : aHeader;
        if (aLocation != null) {
            tMsg = new StringBuffer().append(tMsg).append(" ").append(aLocation).toString();
        }
        if (aException != null) {
            aLogger.info(tMsg, aException);
        } else {
            aLogger.info(tMsg);
        }
    }

    /**
     * Warning entering a method.
     * 
     * @param aLogger
     * @param aMethodName
     * @param aLocation
     */
    public static final void som_warning(Logger aLogger, String aMethodName, String aLocation) {
        // Same entry line as som, but at warning level.
        String tMsg = new StringBuffer().append("\n{ ").append(aMethodName).append(" ").append(aLocation).toString();
        aLogger.warning(tMsg);
    }

    /**
     * Warning leaving a method.
     * 
     * @param aLogger
     * @param aMethodName
     * @param aLocation
     */
    public static final void eom_warning(Logger aLogger, String aMethodName, String aLocation) {
        String tMsg = new StringBuffer().append("\n} ").append(aMethodName).append(" ").append(aLocation).toString();
        aLogger.warning(tMsg);
    }

    /**
     * Warning a simple message.
     * 
     * @param aLogger
     * @param aMsg
     * @param aLocation
     */
    public static final void warning(Logger aLogger, String aMsg, String aLocation) {
        String tMsg = new StringBuffer().append("\n    ").append(aMsg).append(" ").append(aLocation).toString();
        aLogger.warning(tMsg);
    }

    /**
     * Warning a boolean.
     * 
     * @param aLogger
     * @param aHeader
     * @param aBoolean
     * @param aLocation
     */
    public static final void warning(Logger aLogger, String aHeader, boolean aBoolean, String aLocation) {
        warning(aLogger, aHeader, (aBoolean ? Boolean.TRUE : Boolean.FALSE), aLocation);
    }

    /**
     * Warning a byte.
     * 
     * @param aLogger
     * @param aHeader
     * @param aByte
     * @param aLocation
     */
    public static final void warning(Logger aLogger, String aHeader, byte aByte, String aLocation) {
        warning(aLogger, aHeader, new Byte(aByte), aLocation);
    }

    /**
     * Warning a short.
     * 
     * @param aLogger
     * @param aHeader
     * @param aShort
     * @param aLocation
     */
    public static final void warning(Logger aLogger, String aHeader, short aShort, String aLocation) {
        warning(aLogger, aHeader, new Short(aShort), aLocation);
    }

    /**
     * Warning an int.
     * 
     * @param aLogger
     * @param aHeader
     * @param anInt
     * @param aLocation
     */
    public static final void warning(Logger aLogger, String aHeader, int anInt, String aLocation) {
        warning(aLogger, aHeader, new Integer(anInt), aLocation);
    }

    /**
     * Warning a long.
     * 
     * @param aLogger
     * @param aHeader
     * @param aLong
     * @param aLocation
     */
    public static final void warning(Logger aLogger, String aHeader, long aLong, String aLocation) {
        warning(aLogger, aHeader, new Long(aLong), aLocation);
    }

    /**
     * Warning a float.
     * 
     * @param aLogger
     * @param aHeader
     * @param aFloat
     * @param aLocation
     */
    public static final void warning(Logger aLogger, String aHeader, float aFloat, String aLocation) {
        warning(aLogger, aHeader, new Float(aFloat), aLocation);
    }

    /**
     * Warning a double.
     * 
     * @param aLogger
     * @param aHeader
     * @param aDouble
     * @param aLocation
     */
    public static final void warning(Logger aLogger, String aHeader, double aDouble, String aLocation) {
        warning(aLogger, aHeader, new Double(aDouble), aLocation);
    }
    
    /**
     * Warning a String array
     * 
     * @param aLogger
     * @param aHeader
     * @param aStringArray
     * @param aLocation
     */
    public static final void warning(Logger aLogger, String aHeader, String[] aStringArray, String aLocation) {
        String tMsg;
        if (aStringArray != null) {
            int tLen = aStringArray.length;
            String tClassInfo = new StringBuffer().append(" (").append(aStringArray.getClass().getName()).append(") ").toString();
            // Same layout as the debug String[] overload; only the log level differs.
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(" (Length: ").append(tLen).append(") ").append(aLocation)
                    .append("\n").toString();

            for (int i = 0; i < tLen; i++) {
                tMsg = new StringBuffer().append(tMsg).append("      <").append(aStringArray[i]).append("> (").append(i).append(")").toString();
                if (i < (tLen - 1)) {
                    tMsg = new StringBuffer().append(tMsg).append("\n").toString();
                }
            }
        } else {
            String tClassInfo = " (-- class unknown --) ";
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<null>").toString();
        }
        aLogger.warning(tMsg);
    }

    /**
     * Warning an object (uses toString()).
     * 
     * @param aLogger
     * @param aHeader
     * @param aAnything
     * @param aLocation
     */
    public static final void warning(Logger aLogger, String aHeader, Object aAnything, String aLocation) {
        String tMsg;
        if (aAnything != null) {
            String tClassInfo = new StringBuffer().append(" (").append(aAnything.getClass().getName()).append(") ").toString();
            // Same layout and null handling as the debug Object overload.
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<").append(aAnything.toString())
                    .append(">").toString();
        } else {
            String tClassInfo = " (-- class unknown --) ";
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<null>").toString();
        }
        aLogger.warning(tMsg);
    }

    /**
     * Warning a string together with the bytes of each of its characters.
     */
    public static final void warningNumericValue(Logger aLogger, String aHeader, String aAnything, String aLocation) {
        String tMsg;
        if (aAnything != null) {
            StringBuffer tNumericValues = new StringBuffer();
            for (int i = 0; i < aAnything.length(); i++) {
                char tChar = aAnything.charAt(i);
                String tSubstring = aAnything.substring(i, i + 1);
                // Same charset and signed-byte rules as debugNumericValue, so the listed bytes
                // depend on the platform default encoding.
                byte[] tSubstringBytes = tSubstring.getBytes();
                tNumericValues.append("\n      char: ");
                tNumericValues.append(tChar);
                tNumericValues.append(" substring[").append(i).append("]: ");
                tNumericValues.append(tSubstring);
                tNumericValues.append(" substring[").append(i).append("].bytes: ");
                for (int j = 0; j < tSubstringBytes.length; j++) {
                    tNumericValues.append(tSubstringBytes[j]);
                    tNumericValues.append(" ");
                }
                tNumericValues.append(" isDefined(char): ");
                tNumericValues.append(Character.isDefined(tChar));
            }
            String tClassInfo = new StringBuffer().append(" (").append(aAnything.getClass().getName()).append(") ").toString();
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(" (string and bytes) ").append(tClassInfo).append(aLocation).append("\n      ").append("<")
                    .append(aAnything.toString()).append(">").append(tNumericValues.toString()).toString();
        } else {
            String tClassInfo = " (-- class unknown --) ";
            tMsg = new StringBuffer().append("\n    ").append(aHeader).append(tClassInfo).append(aLocation).append("\n      ").append("<null>").toString();
        }
        aLogger.warning(tMsg);
    }

    /**
     * Warning an exception with the exception's getMessage() and stack trace.
     * 
     * @param aLogger
     * @param aException
     * @param aLocation
     */
    public static final void warning(Logger aLogger, Exception aException, String aLocation) {
        // aException must not be null, because getMessage() runs before any null check. A null
        // message falls back to the fixed header text in the overload called here.
        warning(aLogger, aException.getMessage(), aException, aLocation);
    }

    /**
     * Warning an exception with a given message and stack trace.
     * 
     * @param aLogger
     * @param aHeader
     * @param aException
     * @param aLocation
     */
    public static final void warning(Logger aLogger, String aHeader, Exception aException, String aLocation) {
        // Same rules as the debug variant: a null header gets the fixed text, a null location is
        // omitted, and a null exception logs text only.
        String tMsg = (aHeader == null) ? "Logging an exception without a describing message" : aHeader;
        if (aLocation != null) {
            tMsg = new StringBuffer().append(tMsg).append(" ").append(aLocation).toString();
        }
        if (aException != null) {
            aLogger.warning(tMsg, aException);
        } else {
            aLogger.warning(tMsg);
        }
    }

}
