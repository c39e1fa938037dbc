/*
 * Stores profiles as UTF-8 text files in one directory, reading and writing a file's whole content
 * as a single string. The application name is accepted but not used; only the file name, resolved
 * against the current directory path, selects the file. A missing file reads as an empty string.
 * Read, write and close errors are logged and wrapped in a DBException.
 */
package com.sap.rprof.dbprofiles;

import com.sap.rprof.dbprofiles.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class FSProfileAccess implements IProfileAccess {

    private static final Logger myLogger = Logger.getLogger(FSProfileAccess.class.getName());
    private static final String PROFILE_ENCODING = "UTF-8";
    /**
     * File names are resolved against this directory; setProfilePath changes it for later calls.
     */
    private String profileDir;
    
    public FSProfileAccess(String accessPath) {
        profileDir = accessPath;
    }

    public String getProfilePath() {
        return profileDir;
    }

    public void setProfilePath(String accessPath) {
        profileDir = accessPath;
    }

    public String getProfile(final String applName, final String fileName) throws DBException {
        String myProfileString = null;
        // The capacity is only a starting size; larger files grow the buffer.
        StringBuffer profileBuffer = new StringBuffer(65536);
        File readFile = new File(profileDir, fileName);
        char[] inbuf = new char[512];
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(readFile), PROFILE_ENCODING));
        } 
        catch (FileNotFoundException fnfe) {
            myLogger.debug("Profile input file " + readFile.toString() + " not found", fnfe);
            // this is not an error, we are free to create a new empty profile
            return "";
        } 
        catch (UnsupportedEncodingException uee) {
            // your system is not UTF-8 enabled!
            myLogger.error("Unsupported encoding, change the profile encoding from UTF-8 to " + PROFILE_ENCODING + ".", uee);
            throw new DBException(uee);
        }
        int nc;
        do {
            try {
                // read returns -1 at end of file, which ends the loop; a count of 0 appends
                // nothing and the loop reads again.
                nc = reader.read(inbuf, 0, 512);
                if (nc > 0) {
                    profileBuffer.append(inbuf, 0, nc);
                }
            } 
            catch (IOException ioe) {
                myLogger.error("IO error during read of profile file " + readFile.toString() + ", check the file system for sanity.", ioe);
                // The reader is closed before the error is wrapped; a second failure while closing
                // is dropped, so the original read error is the one reported.
                try {
                    reader.close();
                }
                catch (IOException closeError) {
                }
                throw new DBException(ioe);
            }
        } while (nc >= 0);
        try {
            reader.close();
        } 
        catch (IOException ioe) {
            // A close failure after a complete read is only logged, because the content is already
            // in the buffer.
            myLogger.debug("IO error during close of profile file " + readFile.toString(), ioe);
        }
        myProfileString = profileBuffer.toString();
        return myProfileString;
    }

    public void setProfile(final String applName, final String fileName, final String contents) throws DBException {
        File writeFile = new File(profileDir, fileName);
        OutputStreamWriter myFileWriter = null;
        try {
            // Opening the stream replaces any existing file of that name. contents must not be
            // null, since write would then throw a NullPointerException that this catch does not
            // handle.
            myFileWriter = new OutputStreamWriter(new FileOutputStream(writeFile), PROFILE_ENCODING);
            myFileWriter.write(contents);
        } 
        catch (IOException ioe) {
            myLogger.error("IO error during write of profile file " + writeFile.toString() + ", check the file system for sanity.", ioe);
            if (myFileWriter != null) {
                try {
                    myFileWriter.close();
                }
                catch (IOException closeError) {
                }
            }
            throw new DBException(ioe);
        }
        try {
            // Closing also flushes buffered characters; an IOException here means the profile
            // was not written completely.
            myFileWriter.close();
        } 
        catch (IOException ioe) {
            myLogger.error("IO error during close of profile file " + writeFile.toString(), ioe);
            throw new DBException(ioe);
        }
    }
}
