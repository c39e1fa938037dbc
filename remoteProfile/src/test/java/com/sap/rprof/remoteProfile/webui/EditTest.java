/*
 * Drives the Edit servlet with FakeWeb requests that share one session, so the tree, the selected
 * item and error objects carry over from call to call. Before each test a connection file for
 * client 001 is written, the profile is stored and the servlet is initialised on a web directory
 * that receives exports. Helpers find a tree item's index in the rendered HTML, expand sections
 * and select items. Tests check tree rendering, editing by an administrator, refusals for a
 * display user, password masking, export and import, lock reset and connection settings.
 */
package com.sap.rprof.remoteProfile.webui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.mw.jco.JCO;
import com.sap.rprof.dbprofiles.AccessException;
import com.sap.rprof.dbprofiles.DBProfiles;
import com.sap.rprof.dbprofiles.DbConnectFile;
import com.sap.rprof.dbprofiles.ExchangeProfile;
import com.sap.rprof.dbprofiles.RemoteProfile;
import com.sap.rprof.dbprofiles.util.SecureStoreAccess;
import com.sap.security.core.server.securestorage.SecureStorageService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Edit servlet and the tree classes, as the pages use them. */
class EditTest {

  /**
   * Each parameter exercises one rendering rule: port has type integer, hidden has visible=false,
   * user.pwd has a password-like name, and Sub is a nested section.
   */
  static final String PROFILE = "<aiiparameters>"
      + "<section name=\"default\"><parameter name=\"host\"><value>defhost</value></parameter></section>"
      + "<section name=\"LandscapeDirectory\">"
      + "<parameter name=\"port\" type=\"integer\"><value>1080</value></parameter>"
      + "<parameter name=\"hidden\" visible=\"false\"><value>h</value></parameter>"
      + "<parameter name=\"user.pwd\"><value>secret</value></parameter>"
      + "<section name=\"Sub\"><parameter name=\"deep\"><value>1</value></parameter></section>"
      + "</section></aiiparameters>";

  @TempDir
  Path dir;

  /**
   * One servlet and one session per test, so tree state from select and expand is still there for
   * the next call.
   */
  Edit edit = new Edit();
  HttpSession session = FakeWeb.session();

  static void store(String client, String profile) throws Exception {
    new DBProfiles(JCO.createClient(client, "admin", "pass", "EN", "localhost", "00"))
        .setProfile(ExchangeProfile.exchangeApplication, ExchangeProfile.exchangeProfileName, profile);
  }

  @BeforeEach
  void setUp() throws Exception {
    System.setProperty("rprof.abap.dir", dir.resolve("system").toString());
    System.setProperty("sys.global.dir", dir.toString());
    DbConnectFile.write(dir, "001", "admin", "pass");
    // Called after the file is written so the connection used by RemoteProfile matches this test's
    // directory and client 001.
    RemoteProfile.refreshAbapConnect();
    store("001", PROFILE);
    Files.createDirectory(dir.resolve("web"));
    // Exports are written under this web directory, which is why the export test resolves the
    // session's file path against it.
    edit.init(FakeWeb.config(dir.resolve("web").toFile()));
  }

  @AfterEach
  void tearDown() {
    // Only the connection-settings test sets the factory; clearing it keeps the naming context out
    // of later tests.
    System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
  }

  FakeWeb call(FakeWeb web) {
    edit.doPost(web.request(session), web.response());
    return web;
  }

  static FakeWeb admin() {
    return new FakeWeb("admin", "administer");
  }

  static String stored(String section, String name) throws Exception {
    return ExchangeProfile.getExchangeProfile().getParameter(section, name);
  }

  /** The flat index that tree.jsp's selectItem passes for an item shown in the tree. */
  String no(String title) {
    // Matches the anchor selectItem(N) with title X and returns N; only items currently rendered
    // are found, so a parameter is looked up after its section is expanded.
    Matcher m = Pattern.compile("selectItem\\((\\d+)\\)\" title=\"" + Pattern.quote(title) + "\"")
        .matcher(Edit.getWebTree(session).getHTML());
    assertTrue(m.find(), title);
    return m.group(1);
  }

  void expand(String title) {
    // Expands directly on the tree object, not through a request, so the next getHTML shows the
    // section's children.
    Edit.getWebTree(session).getWebTreeItem(Integer.parseInt(no(title))).setExpanded(true);
  }

  void select(String section, String title) {
    expand(section);
    // A display user may select; the redirect carries the same index, for example
    // treeitem.jsp?no=3 when port is item 3.
    FakeWeb web = call(new FakeWeb("viewer", "display").param("no", no(title)));
    assertEquals("treeitem.jsp?no=" + no(title), web.redirect);
  }

  @Test
  void treeListsSectionsAndExpandsToSubsectionsAndVisibleParameters() {
    String html = Edit.getWebTree(session).getHTML();
    assertTrue(html.contains(">default</a>") && html.contains(">LandscapeDirectory</a>"), html);
    // Before expansion, parameters inside LandscapeDirectory are not rendered.
    assertFalse(html.contains(">port</a>"), html);

    expand("LandscapeDirectory");
    html = Edit.getWebTree(session).getHTML();
    assertTrue(html.contains(">Sub</a>") && html.contains(">port</a>") && html.contains(">user.pwd</a>"), html);
    // hidden is marked visible=false, so it stays out of the tree even when its section is
    // expanded.
    assertFalse(html.contains(">hidden</a>"), html);

    select("LandscapeDirectory", "port");
    TreeItem item = (TreeItem) session.getAttribute("cimtreeitem");
    String form = item.getHTML(false, false);
    // Because port is typed integer, its input field calls isDigit(event).
    assertTrue(form.contains("value=\"1080\"") && form.contains("isDigit(event)"), form);
    // The selected row gets class highlight and an id of "no" plus its index.
    assertTrue(Edit.getWebTree(session).getHTML().contains("class=\"highlight\" ><td NOWRAP id=\"no" + no("port")));

    ProfileWebTree wt = Edit.getWebTree(session);
    // Adding the selected item under its own name and then removing the selected item leaves no
    // item named port.
    wt.addItemByName("port", wt.getSelectedItem());
    wt.removeItem(wt.getSelectedItem());
    assertNull(wt.getItemByName("port"));
  }

  @Test
  void administratorChangesCreatesAndRemovesParameters() throws Exception {
    select("LandscapeDirectory", "port");
    // Saving redirects with updatetree=true and writes the new value straight to the stored
    // profile.
    assertEquals("treeitem.jsp?updatetree=true", call(admin().param("saveInstance", "true").param("port", "2080")).redirect);
    assertEquals("2080", stored("LandscapeDirectory", "port"));

    // Selecting the section itself, whose title is also LandscapeDirectory, makes createInstance
    // offer a form with a newparam field.
    select("LandscapeDirectory", "LandscapeDirectory");
    assertEquals("treeitem.jsp", call(admin().param("createInstance", "true")).redirect);
    assertTrue(((TreeItem) session.getAttribute("cimtreeitem")).getHTML(true, false).contains("newparam"));
    // newparam and newvalue name and fill the parameter created in the selected section.
    call(admin().param("saveInstance", "true").param("newparam", "fresh").param("newvalue", "v"));
    assertEquals("v", stored("LandscapeDirectory", "fresh"));

    select("LandscapeDirectory", "port");
    // After removal, the session's current item becomes the parent section.
    assertEquals("treeitem.jsp?updatetree=true", call(admin().param("removeInstance", "true")).redirect);
    assertNull(stored("LandscapeDirectory", "port"));
    assertEquals("LandscapeDirectory", ((TreeItem) session.getAttribute("cimtreeitem")).getName());
  }

  @Test
  void displayUserIsRefusedAndNothingChanges() throws Exception {
    select("LandscapeDirectory", "port");
    FakeWeb web = call(new FakeWeb("viewer", "display").param("saveInstance", "true").param("port", "9"));
    // The refusal is a 401 with a Basic challenge for realm remoteProfile, and the stored port
    // stays 1080.
    assertEquals(401, web.status);
    assertEquals("Basic realm=\"remoteProfile\"", web.responseHeaders.get("WWW-Authenticate"));
    assertEquals(401, call(new FakeWeb("viewer", "display").param("removeInstance", "true")).status);
    assertEquals("1080", stored("LandscapeDirectory", "port"));

    // An update lock is held here, so refusing resetlock shows the lock is untouched;
    // revertChanges then releases it.
    ExchangeProfile holder = ExchangeProfile.getExchangeProfileForUpdate();
    assertEquals(401, call(new FakeWeb("viewer", "display").param("resetlock", "true")).status);
    holder.revertChanges();
    assertEquals(401, call(new FakeWeb("viewer", "display").param("export", "true")).status);
    assertEquals(401, call(new FakeWeb("viewer", "display").param("doaction", "connectionsettings")).status);
    FakeWeb upload = new FakeWeb("viewer", "display");
    // A multipart upload with no body is refused with 401 as well.
    upload.headers.put("Content-Type", "multipart/form-data; boundary=XyZ");
    assertEquals(401, call(upload).status);
  }

  @Test
  void blankedPasswordKeepsTheStoredOne() throws Exception {
    select("LandscapeDirectory", "user.pwd");
    String form = ((TreeItem) session.getAttribute("cimtreeitem")).getHTML(false, false);
    // The stored password is never sent: the field has type password and the masked value ******.
    assertTrue(form.contains("type=\"password\"") && form.contains("value=\"******\""), form);
    // Posting the mask back keeps secret; any other value replaces it.
    call(admin().param("saveInstance", "true").param("user.pwd", "******"));
    assertEquals("secret", stored("LandscapeDirectory", "user.pwd"));
    call(admin().param("saveInstance", "true").param("user.pwd", "changed"));
    assertEquals("changed", stored("LandscapeDirectory", "user.pwd"));
  }

  @Test
  void exportGivesAZipHoldingTheProfile() throws Exception {
    FakeWeb web = call(admin().param("export", "true"));
    assertEquals("export.jsp", web.redirect);
    String exportfile = (String) session.getAttribute("xiexportfile");
    // A second export gets a different file path, so each export has its own file.
    assertTrue(exportfile.endsWith("/xiprofile.zip"), exportfile);
    call(admin().param("export", "true"));
    assertFalse(exportfile.equals(session.getAttribute("xiexportfile")));
    try (ZipFile zip = new ZipFile(dir.resolve("web").resolve(exportfile).toFile())) {
      ZipEntry entry = zip.getEntry("xiprofile.xml");
      assertNotNull(entry);
      String xml = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
      assertTrue(xml.contains("LandscapeDirectory") && xml.contains("1080"), xml);
    }
  }

  /**
   * Builds a multipart body with boundary XyZ and CRLF line ends: a substitute field, then the
   * file part named importfile, then the closing boundary.
   */
  FakeWeb upload(String filename, byte[] content, String substitute) {
    FakeWeb web = admin();
    web.headers.put("Content-Type", "multipart/form-data; boundary=XyZ");
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    body.writeBytes(("--XyZ\r\nContent-Disposition: form-data; name=\"substitute\"\r\n\r\n" + substitute + "\r\n"
        + "--XyZ\r\nContent-Disposition: form-data; name=\"importfile\"; filename=\"" + filename + "\"\r\n"
        + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
    body.writeBytes(content);
    body.writeBytes("\r\n--XyZ--\r\n".getBytes(StandardCharsets.ISO_8859_1));
    web.body = body.toByteArray();
    return call(web);
  }

  @Test
  void importMergesOrSubstitutesXmlAndZipFiles() throws Exception {
    byte[] xml = "<aiiparameters><section name=\"Imported\"><parameter name=\"i\"><value>1</value></parameter></section></aiiparameters>"
        .getBytes(StandardCharsets.UTF_8);
    // substitute=false merges: Imported is added and LandscapeDirectory's port 1080 stays.
    assertEquals("index.html", upload("merge.xml", xml, "false").redirect);
    assertEquals("1", stored("Imported", "i"));
    assertEquals("1080", stored("LandscapeDirectory", "port"));

    ByteArrayOutputStream zip = new ByteArrayOutputStream();
    try (ZipOutputStream out = new ZipOutputStream(zip)) {
      out.putNextEntry(new ZipEntry("profile.xml"));
      out.write("<aiiparameters><section name=\"Zipped\"><parameter name=\"z\"><value>2</value></parameter></section></aiiparameters>"
          .getBytes(StandardCharsets.UTF_8));
    }
    // substitute=true with a zip replaces the whole profile with its XML entry, so Imported is
    // gone and the tree is rebuilt showing Zipped.
    assertEquals("index.html", upload("profile.zip", zip.toByteArray(), "true").redirect);
    assertEquals("2", stored("Zipped", "z"));
    assertNull(stored("Imported", "i"));
    assertTrue(Edit.getWebTree(session).getHTML().contains(">Zipped</a>"));

    // Unclosed XML sends the user back to import.jsp with an error in the session and leaves the
    // stored profile as it was.
    assertEquals("import.jsp", upload("broken.xml", "<aiiparameters>".getBytes(StandardCharsets.UTF_8), "false").redirect);
    assertEquals("Error importing profile.", ((WebError) session.getAttribute(WebError.ERRPARAM)).getMessage());
    assertEquals("2", stored("Zipped", "z"));
  }

  @Test
  void resetLockFreesTheLocalRegistrations() throws Exception {
    ExchangeProfile holder = ExchangeProfile.getExchangeProfileForUpdate();
    // Only one update lock at a time: a second request while the holder keeps it throws
    // AccessException.
    assertThrows(AccessException.class, ExchangeProfile::getExchangeProfileForUpdate);
    assertEquals("index.html", call(admin().param("resetlock", "true")).redirect);
    // After resetlock the holder no longer holds the lock, so its revert fails with "not locked",
    // while a new lock can be taken and released.
    AccessException e = assertThrows(AccessException.class, holder::revertChanges);
    assertTrue(e.getMessage().contains("not locked"), e.getMessage());
    ExchangeProfile.getExchangeProfileForUpdate().revertChanges();
  }

  @Test
  void connectionSettingsAreStoredAndUsedByTheNextRead() throws Exception {
    // This test needs the secure storage service, so it binds one in the shared in-memory context;
    // tearDown clears the factory again.
    System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
    System.setProperty("org.osjava.sj.jndi.shared", "true");
    new InitialContext().rebind("tc~sec~securestorage~service", new SecureStorageService());
    // The profile for client 002 differs from client 001's, so the tree after saving shows which
    // connection is in use.
    store("002", "<aiiparameters><section name=\"Other\"><parameter name=\"o\"><value>x</value></parameter></section></aiiparameters>");

    // Without user, password, language and system number, the answer is connection.jsp with
    // "Missing parameters" and nothing stored.
    FakeWeb web = call(admin().param("doaction", "connectionsettings").param("client", "002").param("hostname", "localhost"));
    assertEquals("connection.jsp", web.redirect);
    assertEquals("Missing parameters", ((WebError) session.getAttribute(WebError.ERRPARAM)).getMessage());
    assertNull(SecureStoreAccess.loadConfigFromSecureStore());

    web = call(admin().param("doaction", "connectionsettings").param("client", "002").param("hostname", "localhost")
        .param("user", "u").param("password", "p").param("language", "EN").param("systemnumber", "00"));
    // With all six values the destination is stored and the tree is reloaded through it, now
    // showing section Other.
    assertEquals("index.html", web.redirect);
    assertEquals("002", SecureStoreAccess.loadConfigFromSecureStore().getClient());
    assertTrue(Edit.getWebTree(session).getHTML().contains(">Other</a>"));
    assertEquals("x", stored("Other", "o"));
  }
}
