/*
 * Tests RemoteProfile over XML profiles stored as files in a temporary directory through
 * FSProfileFactory. Before each test, p.xml is rewritten from PROFILE and a new factory is made.
 * update opens the profile for change, taking its lock, and read opens it without a lock, so a
 * test edits through one instance, releases or reverts, and then checks the result through a fresh
 * read. The tests cover lookups that fall back to the default section, parameter metadata, encoded
 * passwords, edits, substitution and merging of another profile, and the exclusive update lock.
 */
package com.sap.rprof.dbprofiles;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** RemoteProfile over FSProfileFactory and the rules it rests on. */
class RemoteProfileFileTest {

  /**
   * A default section with two parameters, and a LandscapeDirectory section holding a description,
   * one parameter with every metadata attribute, a parameter named user.pwd and two nested
   * sections. The counts and lookups in the tests depend on this exact layout.
   */
  static final String PROFILE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<aiiparameters>\n"
      + " <section name=\"default\">\n"
      + "  <parameter name=\"host\"><value>defhost</value></parameter>\n"
      + "  <parameter name=\"port\" default=\"8000\"><value>50000</value></parameter>\n"
      + " </section>\n"
      + " <section name=\"LandscapeDirectory\">\n"
      + "  <description>Landscape directory</description>\n"
      + "  <parameter name=\"language\" default=\"EN\" severity=\"high\" visible=\"false\" owner=\"LCR\""
      + " since=\"3.0\" till=\"7.0\"><description>Logon language</description><value>DE</value></parameter>\n"
      + "  <parameter name=\"user.pwd\"><value>secret</value></parameter>\n"
      + "  <section name=\"Nested\">\n"
      + "   <parameter name=\"deep\"><value>1</value></parameter>\n"
      + "  </section><section name=\"Nested2\"><parameter name=\"deep2\"><value>2</value></parameter></section>\n"
      + " </section>\n"
      + "</aiiparameters>\n";

  @TempDir
  Path dir;

  IProfileFactory factory;

  @BeforeEach
  void writeProfile() throws Exception {
    Files.writeString(dir.resolve("p.xml"), PROFILE);
    factory = new FSProfileFactory(dir.toString());
  }

  RemoteProfile update() throws Exception {
    // Opens p.xml for change. A second call before a release or revert fails with AccessException.
    return RemoteProfile.getRemoteProfileFromFactoryForUpdate("test", "p.xml", factory, true);
  }

  RemoteProfile read() throws Exception {
    return RemoteProfile.getRemoteProfileFromFactory("test", "p.xml", factory);
  }

  /** Merges other.xml into p.xml, releases the changes and reads p.xml again. */
  RemoteProfile mergeAndRead() throws Exception {
    // other.xml is opened without a lock from the same directory, so every test that calls this
    // writes other.xml first.
    RemoteProfile other = RemoteProfile.getRemoteProfileFromFile("test", "other.xml", dir.toString(), "other.xml");
    RemoteProfile profile = update();
    profile.mergeContent(other);
    profile.releaseChanges();
    return read();
  }

  @Test
  void setParameterAndReleaseWritesTheFile() throws Exception {
    RemoteProfile profile = update();
    profile.setParameter("default", "host", "myhost");
    // port exists only in default, so setting it in LandscapeDirectory adds a copy to that section
    // and leaves the default's 50000 in place.
    profile.setParameter("LandscapeDirectory", "port", "1080");
    profile.releaseChanges();
    assertEquals("myhost", read().getParameter("default", "host"));
    assertEquals("1080", read().getParameter("LandscapeDirectory", "port"));
    assertEquals("50000", read().getParameter("default", "port"));
    assertTrue(Files.readString(dir.resolve("p.xml")).contains("myhost"));
  }

  @Test
  void lookupsFallBackToDefaultAndReadMetadata() throws Exception {
    RemoteProfile profile = read();
    // host is missing from LandscapeDirectory, so the lookup falls back to default; a null section
    // name reads default directly.
    assertEquals("defhost", profile.getParameter("LandscapeDirectory", "host"));
    assertEquals("defhost", profile.getParameter(null, "host"));
    assertEquals("DE", profile.getParameter("LandscapeDirectory", "language"));
    // A name found in neither the section nor default gives null.
    assertNull(profile.getParameter("LandscapeDirectory", "missing"));
    assertEquals("8000", profile.getParameterDefault("LandscapeDirectory", "port"));
    assertEquals("EN", profile.getParameterDefault("LandscapeDirectory", "language"));
    assertEquals("Logon language", profile.getParameterDescription("LandscapeDirectory", "language"));
    // language has no type attribute and reads as string, while user.pwd, also without one, reads
    // as pwd. Unset severity reads as medium and unset visibility as visible.
    assertEquals("string", profile.getParameterType("LandscapeDirectory", "language"));
    assertEquals("pwd", profile.getParameterType("LandscapeDirectory", "user.pwd"));
    assertEquals("high", profile.getParameterSeverity("LandscapeDirectory", "language"));
    assertEquals("medium", profile.getParameterSeverity(null, "host"));
    assertFalse(profile.isParameterVisible("LandscapeDirectory", "language"));
    assertTrue(profile.isParameterVisible(null, "host"));
    assertEquals("LCR", profile.getParameterOwner("LandscapeDirectory", "language"));
    assertEquals("3.0", profile.getParameterFirstRelease("LandscapeDirectory", "language"));
    assertEquals("7.0", profile.getParameterLastRelease("LandscapeDirectory", "language"));
    assertEquals("Landscape directory", profile.getSectionDescription("LandscapeDirectory"));
    // findParameter returns the names of the sections that hold the parameter, including nested
    // ones.
    assertArrayEquals(new String[] {"Nested"}, profile.findParameter("deep"));
    // listSection counts only the section's own parameters, here host and port.
    assertEquals(2, profile.listSection("default").size());
    // 4 section rows and 6 parameter rows
    assertEquals(10, profile.listContent().size());
  }

  @Test
  void passwordIsStoredEncodedAndReadPlain() throws Exception {
    RemoteProfile profile = update();
    // A .pwd parameter is written encoded. The file must show neither the new nor the existing
    // password in clear, yet reads return both in plain text.
    profile.setParameter("default", "admin.pwd", "topsecret");
    profile.releaseChanges();
    String file = Files.readString(dir.resolve("p.xml"));
    assertFalse(file.contains("topsecret"), file);
    assertFalse(file.contains(">secret<"), file);
    assertTrue(file.contains("encoded=\"true\""), file);
    RemoteProfile again = read();
    assertEquals("topsecret", again.getParameter("default", "admin.pwd"));
    assertEquals("secret", again.getParameter("LandscapeDirectory", "user.pwd"));
  }

  @Test
  void editsChangeMapAndDocument() throws Exception {
    RemoteProfile profile = update();
    profile.createSection("NewSection");
    profile.setParameter("NewSection", "fresh", "v");
    profile.deleteParameter("default", "port");
    // Clearing LandscapeDirectory also removes its nested sections, so deep2 in Nested2 can no
    // longer be found.
    profile.clearSection("LandscapeDirectory");
    assertArrayEquals(new String[0], profile.findParameter("deep2"));
    // Resetting, or setting the default of, a parameter that does not exist fails instead of
    // creating it.
    assertThrows(AccessException.class, () -> profile.resetParameter("x", "missing"));
    assertThrows(AccessException.class, () -> profile.setParameterDefault("x", "missing", "d"));
    profile.releaseChanges();

    RemoteProfile again = read();
    assertEquals("v", again.getParameter("NewSection", "fresh"));
    assertNull(again.getParameter("default", "port"));
    assertArrayEquals(new String[0], again.findParameter("deep"));
    assertNull(again.getParameter("LandscapeDirectory", "language"));
    assertEquals(2, again.findParameter("").length);
  }

  @Test
  void clearSectionOfANewProfile() throws Exception {
    RemoteProfile profile = RemoteProfile.getRemoteProfileFromFactoryForUpdate("test", "new.xml", factory, true);
    profile.setParameter("S", "a", "1");
    profile.setParameter("T", "b", "2");
    // Clearing also works on a section created in the same unreleased update: S is missing from
    // the written file while T remains.
    profile.clearSection("S");
    assertArrayEquals(new String[0], profile.findParameter("a"));
    profile.releaseChanges();
    String file = Files.readString(dir.resolve("new.xml"));
    assertFalse(file.contains("\"S\""), file);
    assertTrue(file.contains("\"T\""), file);
  }

  @Test
  void resetAndDefaultBeforeClear() throws Exception {
    RemoteProfile profile = update();
    // The default is changed first, so the reset restores IT rather than the file's EN. Resetting
    // a parameter that has no default leaves an empty value, not null.
    profile.setParameterDefault("LandscapeDirectory", "language", "IT");
    profile.setParameter("LandscapeDirectory", "language", "FR");
    profile.resetParameter("LandscapeDirectory", "language");
    profile.setParameter("LandscapeDirectory", "nodefault", "v");
    profile.resetParameter("LandscapeDirectory", "nodefault");
    profile.releaseChanges();
    RemoteProfile again = read();
    assertEquals("IT", again.getParameter("LandscapeDirectory", "language"));
    assertEquals("IT", again.getParameterDefault("LandscapeDirectory", "language"));
    assertEquals("", again.getParameter("LandscapeDirectory", "nodefault"));
  }

  @Test
  void substituteReplacesContentAndDropsDeletedElements() throws Exception {
    // delete="true" marks a parameter that substitution drops rather than copies.
    Files.writeString(dir.resolve("other.xml"), "<aiiparameters><section name=\"S\">"
        + "<parameter name=\"a\"><value>1</value></parameter>"
        + "<parameter name=\"gone\" delete=\"true\"><value>2</value></parameter></section></aiiparameters>");
    RemoteProfile other = RemoteProfile.getRemoteProfileFromFile("test", "other.xml", dir.toString(), "other.xml");
    RemoteProfile profile = update();
    // Substitution replaces the whole content, so host from the old default section is already
    // gone before release.
    profile.substituteContent(other);
    assertEquals("1", profile.getParameter("S", "a"));
    assertNull(profile.getParameter("S", "gone"));
    assertNull(profile.getParameter(null, "host"));
    profile.releaseChanges();
    assertFalse(Files.readString(dir.resolve("p.xml")).contains("gone"));
  }

  @Test
  void mergeKeepsCurrentValuesAndFollowsTypeRules() throws Exception {
    Files.writeString(dir.resolve("other.xml"), "<aiiparameters>"
        + "<section name=\"default\"><parameter name=\"host\"><value>otherhost</value></parameter>"
        + "<parameter name=\"added\"><value>new</value></parameter>"
        + "<parameter name=\"dropped\" delete=\"true\"><value>x</value></parameter></section>"
        + "<section name=\"LandscapeDirectory\">"
        // current pwd onto a string: the string type stays, the value is taken plain
        + "<parameter name=\"user.pwd\" type=\"string\"><value>other</value></parameter>"
        // current string onto a pwd: the pwd type stays, the value is stored encoded
        + "<parameter name=\"language\" type=\"pwd\"><value>xx</value></parameter>"
        + "</section></aiiparameters>");
    // host keeps defhost, added is taken over, dropped is not added because of its delete mark,
    // and the nested section survives.
    RemoteProfile again = mergeAndRead();
    assertEquals("defhost", again.getParameter("default", "host"));
    assertEquals("new", again.getParameter("default", "added"));
    assertNull(again.getParameter("default", "dropped"));
    assertEquals("1", again.getParameter("Nested", "deep"));
    assertEquals("string", again.getParameterType("LandscapeDirectory", "user.pwd"));
    assertEquals("secret", again.getParameter("LandscapeDirectory", "user.pwd"));
    assertEquals("pwd", again.getParameterType("LandscapeDirectory", "language"));
    assertEquals("DE", again.getParameter("LandscapeDirectory", "language"));
    String file = Files.readString(dir.resolve("p.xml"));
    // The stored form follows the resulting type: the string-typed user.pwd is written in clear,
    // and the pwd-typed language is not.
    assertTrue(file.contains(">secret<"), file);
    assertFalse(file.contains(">DE<"), file);
  }

  @Test
  void mergeKeepsEachSectionsOwnParameters() throws Exception {
    Files.writeString(dir.resolve("p.xml"), "<aiiparameters><section name=\"default\">"
        + "<parameter name=\"host\"><value>defhost</value></parameter></section><section name=\"Repository\">"
        + "<parameter name=\"host\"><value>irhost</value></parameter></section></aiiparameters>");
    Files.writeString(dir.resolve("other.xml"), "<aiiparameters><section name=\"default\">"
        + "<parameter name=\"host\"><value>tplhost</value></parameter></section><section name=\"Imported\">"
        + "<parameter name=\"k\"><value>v</value></parameter></section></aiiparameters>");
    // Parameters with the same name in different sections are merged separately. The incoming
    // default host replaces neither current host, and the new Imported section is added.
    RemoteProfile again = mergeAndRead();
    assertEquals("defhost", again.getParameter("default", "host"));
    assertEquals("irhost", again.getParameter("Repository", "host"));
    assertEquals("v", again.getParameter("Imported", "k"));
  }

  @Test
  void updateLocksAreExclusiveUntilReleasedOrReverted() throws Exception {
    RemoteProfile first = update();
    assertThrows(AccessException.class, this::update);
    first.setParameter("default", "host", "first");
    first.releaseChanges();
    // After release the instance no longer holds the lock and refuses further edits.
    assertThrows(AccessException.class, () -> first.setParameter("default", "host", "late"));

    RemoteProfile second = update();
    second.setParameter("default", "host", "reverted");
    // revertChanges discards the edit and frees the lock, after which release is refused. The
    // third update succeeds only because the revert freed the lock.
    second.revertChanges();
    assertEquals("first", read().getParameter("default", "host"));
    assertThrows(AccessException.class, second::releaseChanges);

    RemoteProfile third = update();
    third.revertChanges();

    // Two different long names collide: while the lock is held for application plus 61 p's, an
    // update of applicationX plus 62 p's fails. The lock key therefore does not keep the full
    // names, yet the first update still writes normally.
    String longName = "p".repeat(61);
    RemoteProfile cut = RemoteProfile.getRemoteProfileFromFactoryForUpdate("application", longName, factory, true);
    assertThrows(AccessException.class, () -> RemoteProfile.getRemoteProfileFromFactoryForUpdate("applicationX", longName + "x", factory, true));
    cut.setParameter("default", "host", "cut");
    cut.releaseChanges();
  }

  @Test
  void instanceWithoutLockCannotChangeTheProfile() throws Exception {
    // An instance opened without a lock refuses every change and the release.
    RemoteProfile profile = read();
    assertThrows(AccessException.class, () -> profile.setParameter("default", "host", "x"));
    assertThrows(AccessException.class, () -> profile.createSection("S"));
    assertThrows(AccessException.class, () -> profile.deleteParameter("default", "host"));
    assertThrows(AccessException.class, () -> profile.clearSection("default"));
    assertThrows(AccessException.class, profile::releaseChanges);
  }
}
