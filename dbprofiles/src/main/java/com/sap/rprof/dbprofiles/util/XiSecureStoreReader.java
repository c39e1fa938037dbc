/*
 * Reads and deletes profile files kept in a configuration store, each under the path
 * "applName/fileName" as a file entry named ProfileEntry. Both public methods get a handler from
 * XiSecureStoreAccess and open the configuration through a shared helper, in mode 0 to read or 1
 * to write. They swallow access failures, so callers get an empty string or a quiet return.
 * Reading collects the stream in 512-byte chunks, joins them and decodes them as UTF-8; deleting
 * removes the entry and the configuration, then commits the handler. Each configuration that was
 * opened is closed in a finally block.
 */
package com.sap.rprof.dbprofiles.util;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.NameNotFoundException;
import com.sap.rprof.dbprofiles.DBException;
import com.sap.rprof.dbprofiles.Util;
import com.sap.rprof.dbprofiles.XiAccessException;
import com.sap.rprof.dbprofiles.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class XiSecureStoreReader {

   private final static Logger
   myLogger = Logger.getLogger(XiSecureStoreReader.class.getName());

   private static final String
   FILE_ENTRY_NAME = "ProfileEntry";

   /**
    * Returns the profile text, or an empty string when the store can't be reached, the
    * configuration or entry is missing, reading fails, or the entry holds no bytes.
    */
   public static String
   getConfigurationProfile(String applName, String fileName) {
      String result = "";

      Configuration
      profileConfiguration;
      try {
         ConfigurationHandler
         cfgHandler = XiSecureStoreAccess.getConfigurationHandler();
         profileConfiguration = getDestinationConfiguration(cfgHandler, applName+"/"+fileName, 0);
      }
      catch (XiAccessException ae) {
         // ignore and return the empty result
         return result;
      }
      catch (DBException dbe) {
         // ignore and return the empty result
         return result;
      }

      // The helper returns null for a missing configuration, so this early return lets the finally
      // block below assume a non-null configuration.
      if (profileConfiguration == null)
         return result;

      InputStream
      profileStream = null;
      try {
         // retrieve the file and convert it into a string
         profileStream = profileConfiguration.getFile(FILE_ENTRY_NAME);
         ArrayList<ByteBuffer>
         byteArrays = new ArrayList<ByteBuffer>();

         int
         totalLength = 0;
         // Loops until read reports end of input with -1; a read of 0 bytes just loops again. Each
         // chunk keeps its own count, so a short read of 300 bytes adds only 300 to totalLength.
         do {
            byte[]
            nextByteArray = new byte[512];
            final int
            bytesRead = profileStream.read(nextByteArray, 0, 512);
            if (bytesRead > 0) {
               totalLength += bytesRead;
               byteArrays.add(new ByteBuffer(nextByteArray, bytesRead));
            }
            if (bytesRead < 0)
               break;
         } while (true);

         byte[]
         fullByteArray = new byte[totalLength];
         int
         offset = 0;
         // Copies each chunk's valid bytes in order: for chunks of 512 and 300 bytes the array is
         // 812 long, filled at offsets 0 and 512.
         for (int i = 0; i < byteArrays.size(); i++) {
            ByteBuffer
            nextBuffer = byteArrays.get(i);
            System.arraycopy(nextBuffer.data, 0, fullByteArray, offset, nextBuffer.length);
            offset += nextBuffer.length;
         }

         // Decodes only when at least one byte was read; otherwise the result stays empty.
         if (offset > 0)
            result = Util.fromUTF8(fullByteArray);
      }
      catch (NameNotFoundException nnfe) {
         myLogger.debug("Profile configuration entry "+applName+"/"+fileName+" does not exist", nnfe);
      }
      catch (IOException ioe) {
         myLogger.debug("IO error during read of profile "+applName+"/"+fileName, ioe);
      }
      catch (IndexOutOfBoundsException iobe) {
         myLogger.debug("Data conversion error during read of profile "+applName+"/"+fileName, iobe);
      }
      catch (ConfigurationException ce) {
         myLogger.debug("Configuration exception during read of profile "+applName+"/"+fileName, ce);
      }
      finally {
         // Closes the stream, if it was opened, and then the configuration; a failure in either is
         // only logged.
         try {
            if (profileStream != null)
               profileStream.close();
            profileConfiguration.close();
         }
         catch (ConfigurationException ce) {
            myLogger.debug("Configuration exception when closing the configuration of profile"+applName+"/"+fileName, ce);
         }
         catch (IOException ioe) {
            myLogger.debug("IO exception when closing the configuration of profile"+applName+"/"+fileName, ioe);
         }
      }
      return result;
   }

   /**
    * Retrieve a configuration entry from the XI Secure Store.
    * If the entry does not exist, return null.
    * A mode of 1 opens the entry for writing, any other mode for reading.
    */
   private static Configuration
   getDestinationConfiguration(ConfigurationHandler cfgHandler, String name, int mode)
   throws DBException, XiAccessException {
      Configuration
      result = null;
      try {
         if (mode == 1)
            result = cfgHandler.openConfiguration(name, 1);
         else
            result = cfgHandler.openConfiguration(name, 0);
      }
      catch (NameNotFoundException nnfe) {
         // A missing configuration is only logged, so the result stays null.
         myLogger.debug("Configuration \""+name+"\" does not exist", nnfe);
      }
      catch (ConfigurationException ce) {
         myLogger.debug("Configuration exception during read of configuration entry", ce);
         // Other configuration failures become a DBException, which both public callers treat as a
         // reason to stop quietly.
         throw new DBException(ce);
      }
      return result;
   }

   /**
    * Deletes the stored profile and commits; any failure to reach or open it ends the call
    * quietly.
    */
   public static void
   removeConfigurationProfile(String applName, String fileName) {
      ConfigurationHandler
      cfgHandler;
      Configuration
      profileConfiguration;
      try {
         cfgHandler = XiSecureStoreAccess.getConfigurationHandler();
         // Opens in mode 1, because the steps below change the store.
         profileConfiguration = getDestinationConfiguration(cfgHandler, applName+"/"+fileName, 1);
      }
      catch (XiAccessException ae) {
         // ignore
         return;
      }
      catch (DBException dbe) {
         // ignore
         return;
      }
      if (cfgHandler == null || profileConfiguration == null)
         return;
      try {
         profileConfiguration.deleteFile(FILE_ENTRY_NAME);
         profileConfiguration.deleteConfiguration();

         // The commit runs only after both deletes succeed; a ConfigurationException from either
         // skips it and is only logged.
         cfgHandler.commit();
      }
      catch (ConfigurationException cfe) {
         myLogger.debug("Configuration exception during delete of profile "+applName+"/"+fileName, cfe);
      }
      finally {
         try {
            profileConfiguration.close();
         }
         catch (ConfigurationException ce) {
            myLogger.debug("Configuration exception when closing the configuration of profile"+applName+"/"+fileName, ce);
         }
      }
   }

   /**
    * Holds one read chunk together with its count of valid bytes, because the 512-byte array may
    * be only partly filled.
    */
   static class ByteBuffer {
      byte[]
      data;
      int
      length;
      ByteBuffer(byte[] data, int length) {
         this.data = data;
         this.length = length;
      }
   }

}
