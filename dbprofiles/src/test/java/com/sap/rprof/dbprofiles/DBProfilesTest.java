/*
 * Tests DBProfiles and DBProfilesLock against the remote system reached with client 001 on
 * localhost, system number 00. Each test first points rprof.abap.dir at a fresh temporary
 * directory and gives RemoteProfile's shared connection the same logon. As a result, a separately
 * created client and RemoteProfile see the same profiles and the same locks.
 */
package com.sap.rprof.dbprofiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.mw.jco.JCO;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Profiles in the remote system, and their locks. */
class DBProfilesTest {

  @TempDir
  Path dir;

  @BeforeEach
  void useSystem() {
    System.setProperty("rprof.abap.dir", dir.toString());
    RemoteProfile.setAbapConnect("001", "admin", "pass", "EN", "localhost", "00");
  }

  static JCO.Client client() {
    // A separate client, so the locks it takes belong to a different connection than
    // RemoteProfile's shared one.
    return JCO.createClient("001", "admin", "pass", "EN", "localhost", "00");
  }

  @Test
  void updateIsRefusedWhileAnotherConnectionHoldsTheLock() throws Exception {
    DBProfilesLock other = new DBProfilesLock(client());
    other.lockProfile("APPL", "locked.xml");
    // A refused lock must leave nothing behind in RemoteProfile's map of held locks.
    assertThrows(AccessException.class, () -> RemoteProfile.getRemoteProfileForUpdate("APPL", "locked.xml"));
    assertTrue(RemoteProfile.activeLockMap.isEmpty());

    other.freeProfile("APPL", "locked.xml");
    RemoteProfile profile = RemoteProfile.getRemoteProfileForUpdate("APPL", "locked.xml");
    // While the update instance holds the lock, the other connection is refused. releaseChanges
    // frees the lock, so the next lockProfile succeeds.
    assertThrows(AccessException.class, () -> other.lockProfile("APPL", "locked.xml"));
    profile.setParameter("default", "p", "v");
    profile.releaseChanges();
    other.lockProfile("APPL", "locked.xml");
    other.freeProfile("APPL", "locked.xml");
    assertEquals("v", RemoteProfile.getRemoteProfile("APPL", "locked.xml").getParameter(null, "p"));
  }

  @Test
  void missingProfileReadsEmpty() throws Exception {
    // A profile with no stored content reads as the empty string, and RemoteProfile turns that
    // into a profile with no rows.
    assertEquals("", new DBProfiles(client()).getProfile("APPL", "none.xml"));
    assertEquals(0, RemoteProfile.getRemoteProfile("APPL", "none.xml").listContent().size());
  }

  @Test
  void namesOutOfRangeFailBeforeConnecting() {
    // A client built from all-null logon data: every check below must throw before anything tries
    // to connect with it.
    JCO.Client unusable = JCO.createClient(null, null, null, null, null, null);
    String longName = "x".repeat(61);
    // An empty application name and the eleven-character APPLICATION both fail the APPLNAME check,
    // while the four-character APPL passes in the other calls; a 61-character or null file name
    // fails the FILENAME check.
    DBException e = assertThrows(DBException.class, () -> new DBProfiles(unusable).getProfile("", "f"));
    assertTrue(e.getMessage().contains("APPLNAME"), e.getMessage());
    e = assertThrows(DBException.class, () -> new DBProfiles(unusable).setProfile("APPLICATION", "f", "x"));
    assertTrue(e.getMessage().contains("APPLNAME"), e.getMessage());
    e = assertThrows(DBException.class, () -> new DBProfilesLock(unusable).lockProfile("APPL", longName));
    assertTrue(e.getMessage().contains("FILENAME"), e.getMessage());
    e = assertThrows(DBException.class, () -> new DBProfilesLock(unusable).freeProfile("APPL", null));
    assertTrue(e.getMessage().contains("FILENAME"), e.getMessage());
  }
}
