/*
 * Checks how a connection destination kept in the secure storage service is stored, loaded,
 * removed and preferred over the file written by DbConnectFile. Before each test the service is
 * bound in a shared in-memory naming context, and a file with client 001 and fileuser is written
 * into sys.global.dir. One test unbinds the service to show the fallback to that file. Another
 * plants an object of the wrong class to show that loading refuses it.
 */
package com.sap.rprof.dbprofiles.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.mw.jco.JCO;
import com.sap.rprof.dbprofiles.AbapConnect;
import com.sap.rprof.dbprofiles.AccessException;
import com.sap.rprof.dbprofiles.DBProfiles;
import com.sap.rprof.dbprofiles.DbConnectFile;
import com.sap.rprof.dbprofiles.ProfileDestinationStore;
import com.sap.rprof.dbprofiles.RemoteProfile;
import com.sap.rprof.dbprofiles.jdbc.LocalDatabase;
import com.sap.security.core.server.securestorage.SecureStorageService;

import java.nio.file.Path;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The destination in the server's secure storage, and the connection set-up that reads it. */
class SecureStoreAccessTest {

  static final String JNDI_NAME = "tc~sec~securestorage~service";

  @TempDir
  Path dir;

  SecureStorageService service = new SecureStorageService();

  @BeforeEach
  void bindService() throws Exception {
    LocalDatabase.useNamingService();
    // rebind rather than bind, because the shared context can still hold the name from an earlier
    // test in this JVM.
    new InitialContext().rebind(JNDI_NAME, service);
    System.setProperty("rprof.abap.dir", dir.resolve("system").toString());
    System.setProperty("sys.global.dir", dir.toString());
    // The file gives client 001 and user fileuser, which differ from the stored destination, so
    // each assertion shows which source was used.
    DbConnectFile.write(dir, "001", "fileuser", "filepass");
  }

  @AfterEach
  void unbindService() throws Exception {
    // Unbinding can fail because withoutTheServiceDbconnectPropertiesIsUsed already removed the
    // name.
    try {
      new InitialContext().unbind(JNDI_NAME);
    }
    catch (Exception e) {
      // unbound by the test
    }
    System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
    System.clearProperty("sys.global.dir");
  }

  static ProfileDestinationStore destination() {
    ProfileDestinationStore destination = new ProfileDestinationStore();
    // Here the argument order is client, host, user, password, language, system number, not the
    // order JCO.createClient uses.
    destination.setProfileDestination("009", "storehost", "storeuser", "storepass", "DE", "07");
    return destination;
  }

  @Test
  void storedDestinationIsLoadedUntilRemoved() throws Exception {
    SecureStoreAccess.storeConfigInSecureStore(destination());
    ProfileDestinationStore loaded = ProfileDestinationStore.getProfileDestination();
    assertEquals(destination().getProperties(), loaded.getProperties());
    assertEquals("storehost", SecureStoreAccess.loadConfigFromSecureStore().getHost());

    // Storing null removes the entry, after which loading returns null instead of throwing.
    SecureStoreAccess.storeConfigInSecureStore(null);
    assertNull(SecureStoreAccess.loadConfigFromSecureStore());
  }

  @Test
  void storedDestinationComesBeforeDbconnectProperties() throws Exception {
    SecureStoreAccess.storeConfigInSecureStore(destination());
    // The profile exists only under client 009, so reading it through RemoteProfile proves the
    // connection came from the secure store and not from the file's client 001.
    new DBProfiles(JCO.createClient("009", "storeuser", "storepass", "DE", "storehost", "07"))
        .setProfile("APPL", "secure.xml", "<aiiparameters><section name=\"default\">"
            + "<parameter name=\"p\"><value>client 009</value></parameter></section></aiiparameters>");

    AbapConnect connect = new AbapConnect();
    connect.setupDefaultJcoCommunication();
    assertEquals("009", connect.getJcoClient());
    assertEquals("storeuser", connect.getJcoUser());
    assertEquals("07", connect.getJcoSystemNumber());

    assertEquals("storehost", RemoteProfile.refreshAbapConnect().getJcoHostname());
    assertEquals("client 009", RemoteProfile.getRemoteProfile("APPL", "secure.xml").getParameter(null, "p"));
  }

  @Test
  void withoutTheServiceDbconnectPropertiesIsUsed() throws Exception {
    new InitialContext().unbind(JNDI_NAME);
    // With the service gone, both load and store throw AccessException, yet setting up the
    // connection still succeeds, using the file's user.
    assertThrows(AccessException.class, SecureStoreAccess::loadConfigFromSecureStore);
    assertThrows(AccessException.class, () -> SecureStoreAccess.storeConfigInSecureStore(destination()));
    AbapConnect connect = new AbapConnect();
    connect.setupDefaultJcoCommunication();
    assertEquals("fileuser", connect.getJcoUser());
  }

  @Test
  void storedObjectOfAnotherClassIsRefused() throws Exception {
    // A String stored under the destination's name must be refused on load, not returned as a
    // destination.
    service.getSecureStorageClientContext("RprofDestination").storeObject("not a destination", "RprofDestination");
    assertThrows(AccessException.class, SecureStoreAccess::loadConfigFromSecureStore);
  }
}
