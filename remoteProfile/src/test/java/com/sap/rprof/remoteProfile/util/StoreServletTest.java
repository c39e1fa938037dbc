/*
 * Posts connection properties to StoreServlet as a user with the administer role and checks the
 * XML answer and the secure store. Before each test a fresh SecureStorageService is bound in the
 * shared in-memory naming context. One test stores a complete destination, rejects an incomplete
 * one and then removes the destination. The other shows that a body in a character set other than
 * ISO-8859-1 is refused.
 */
package com.sap.rprof.remoteProfile.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.mw.jco.JCO;
import com.sap.rprof.dbprofiles.DBProfiles;
import com.sap.rprof.dbprofiles.ExchangeProfile;
import com.sap.rprof.dbprofiles.util.SecureStoreAccess;
import com.sap.rprof.remoteProfile.webui.FakeWeb;
import com.sap.security.core.server.securestorage.SecureStorageService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The destination posted as properties is stored in, or removed from, the secure store. */
class StoreServletTest {

  @TempDir
  Path dir;

  @BeforeEach
  void bindService() throws Exception {
    // The profile store lives directly in the temporary directory for this test.
    System.setProperty("rprof.abap.dir", dir.toString());
    System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
    System.setProperty("org.osjava.sj.jndi.shared", "true");
    new InitialContext().rebind("tc~sec~securestorage~service", new SecureStorageService());
  }

  @AfterEach
  void clear() {
    System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
  }

  /**
   * Encodes the body as ISO-8859-1 to match the charset declared in the requests, and decodes the
   * servlet's answer as UTF-8.
   */
  static String post(String contentType, String body) throws Exception {
    FakeWeb web = new FakeWeb("admin", "administer");
    web.headers.put("Content-Type", contentType);
    web.body = body.getBytes(StandardCharsets.ISO_8859_1);
    new StoreServlet().doPost(web.request(FakeWeb.session()), web.response());
    return web.out.toString(StandardCharsets.UTF_8);
  }

  @Test
  void storesAndRemovesTheDestination() throws Exception {
    // The profile is stored under client 003 only, so reading it after the post shows the stored
    // destination is the one in use.
    new DBProfiles(JCO.createClient("003", "u", "p", "EN", "localhost", "00")).setProfile(
        ExchangeProfile.exchangeApplication, ExchangeProfile.exchangeProfileName,
        "<aiiparameters><section name=\"default\"><parameter name=\"p\"><value>003</value></parameter></section></aiiparameters>");
    String answer = post("text/plain; charset=ISO-8859-1",
        "client=003\nuser=u\npassword=p\nlanguage=EN\nhostname=localhost\nsystemNumber=00\n");
    // On success the answer ends with returncode OK and an empty message element.
    assertTrue(answer.endsWith("<store><returncode>OK</returncode><message></message></store>"), answer);
    assertEquals("003", SecureStoreAccess.loadConfigFromSecureStore().getClient());
    assertEquals("003", ExchangeProfile.getExchangeProfile().getParameter(null, "p"));

    // Only client and user are given, so the answer is ERR with "Missing parameters" and the
    // earlier destination with client 003 stays stored.
    answer = post("text/plain; charset=ISO-8859-1", "client=004\nuser=u\n");
    assertTrue(answer.contains("<returncode>ERR</returncode><message>Missing parameters"), answer);
    assertEquals("003", SecureStoreAccess.loadConfigFromSecureStore().getClient());

    // removeConfiguration=true deletes the destination, after which loading returns null.
    answer = post("text/plain; charset=ISO-8859-1", "removeConfiguration=true\n");
    assertTrue(answer.contains("<returncode>OK</returncode>"), answer);
    assertNull(SecureStoreAccess.loadConfigFromSecureStore());
  }

  @Test
  void otherCharacterSetIsRefused() throws Exception {
    // The body is a valid removal, so the refusal comes from the charset alone.
    String answer = post("text/plain; charset=UTF-8", "removeConfiguration=true\n");
    assertTrue(answer.contains("<returncode>ERR</returncode><message>Wrong character set"), answer);
  }
}
