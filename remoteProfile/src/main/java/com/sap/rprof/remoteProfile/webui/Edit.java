/*
 * Servlet for every edit action of the profile web UI, reached by GET and POST alike: multipart
 * profile imports, storing connection settings, choosing a schema, and selecting, creating, saving
 * and removing tree items, plus export and lock clearing. doGet tests these cases in a fixed
 * order, and each one ends the request. State passes between requests through the session: the
 * ProfileWebTree under "profilewebtree", the selected TreeItem under "cimtreeitem", and a
 * "newinstance" flag that makes saveInstance create rather than update. Every action except
 * choosing a schema or selecting an item first passes checkSecurity, which requires an
 * authenticated user in the "administer" role.
 */
package com.sap.rprof.remoteProfile.webui;

import com.oreilly.servlet.MultipartRequest;
import com.sap.rprof.dbprofiles.AccessException;
import com.sap.rprof.dbprofiles.DBException;
import com.sap.rprof.dbprofiles.ExchangeProfile;
import com.sap.rprof.dbprofiles.ProfileDestinationStore;
import com.sap.rprof.dbprofiles.RemoteProfile;
import com.sap.rprof.dbprofiles.log.Logger;
import com.sap.rprof.dbprofiles.util.SecureStoreAccess;
import com.sap.rprof.remoteProfile.security.BasicAuthentication;
import com.sap.rprof.remoteProfile.security.IAuthentication;
import com.sap.rprof.remoteProfile.security.IUser;
import com.sap.rprof.remoteProfile.security.Security;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * save and save&new posts back to here
 */
public class Edit extends HttpServlet {

    static final Logger logger = Logger.getLogger( Edit.class.getName());

    public void doGet (HttpServletRequest request, HttpServletResponse response) {
      try {
        // Creates the session if it is absent, because every later branch keeps its state there.
        HttpSession session = request.getSession(true);

        // check for file uploads
        String contenttype = request.getHeader("Content-Type");
        // A multipart body is treated as an upload from the import form. indexOf also accepts
        // content types that carry a boundary, e.g. "multipart/form-data; boundary=xyz".
        if (contenttype != null && contenttype.indexOf("multipart/form-data") >= 0) {
          // When checkSecurity returns false, a login challenge has already been written, so the
          // handler just returns.
          if (!checkSecurity(request, response)) {
            return;
          }
          // Uploads are spooled to the JVM temp directory. If that property is empty, ./tmp is
          // used, and if that folder can't be created, the first file-system root is used.
          String workdir = System.getProperty("java.io.tmpdir");
          if (workdir == null || workdir.length() == 0) {
            workdir = "." + File.separator + "tmp";
          }
          File diWorkDir = new File(workdir);
          if (!diWorkDir.exists()) {
            if (!diWorkDir.mkdir()) {
              workdir = File.listRoots()[0].getAbsolutePath();
            }
          }

          // MultipartRequest parses the whole body and saves uploaded files into workdir, so form
          // fields must be read from multi and not from request.
          MultipartRequest multi = new MultipartRequest(request, workdir);
          File f = multi.getFile("importfile");
          if (f != null && f.exists()) {
            String strSubstitute = multi.getParameter("substitute");
            logger.debug("Importing substitute=" + strSubstitute);
            // Any value other than a case-insensitive "true", including a missing field, means
            // merge rather than replace.
            boolean substitute = strSubstitute != null && strSubstitute.equalsIgnoreCase("true");

            boolean loaded = false;
            // A ZIP upload is first unpacked to a temporary file, because loadProfile reads its
            // input from a file given by folder and name.
            if (f.getName().toLowerCase().endsWith(".zip")) {
              ZipFile zipfile = new ZipFile(f.getAbsolutePath());

              // only the first entry of the archive is imported
              for (Enumeration e = zipfile.entries(); e.hasMoreElements(); ) {
                ZipEntry zipentry = (ZipEntry) e.nextElement();
                InputStream in = zipfile.getInputStream(zipentry);

                File tempfile = File.createTempFile("uploadprofile", "xml");
                OutputStream tempout = new FileOutputStream(tempfile);
                byte[] bytes = new byte[1000];
                // Copying stops when available() reports zero or a read returns nothing.
                while (in.available() > 0) {
                  int bytesread = in.read(bytes, 0, bytes.length);
                  if (bytesread > 0) {
                    tempout.write(bytes, 0, bytesread);
                  } else {
                    break;
                  }
                }

                in.close();
                tempout.close();
                loaded = loadProfile(tempfile, substitute);
                // The temporary file is deleted right after loading, whatever the result.
                tempfile.delete();
                break;
              }
              zipfile.close();
            } else {
              loaded = loadProfile(f, substitute);
            }
            // The uploaded file is removed after both successful and failed loads.
            f.delete();
            if (!loaded) {
              new WebError("Error importing profile.", "See log for more information", session);
              response.sendRedirect("import.jsp");
              return;
            }

            // A fresh tree is built so the UI shows the imported content. This also drops the
            // selected item.
            getNewWebTree(session);
            response.sendRedirect("index.html");
            return;
          } else {
            new WebError("Invalid import file.", session);
            response.sendRedirect("import.jsp");
            return;
          }
        }

        // check for connection settings
        String doaction = request.getParameter("doaction");
        if (doaction != null && doaction.equals("connectionsettings")) {
          if (!checkSecurity(request, response)) {
            return;
          }
          ProfileDestinationStore dest = new ProfileDestinationStore();
          // Missing fields default to empty strings, which leaves isValid to decide whether enough
          // was given.
          dest.setProfileDestination(Tool.getRequestParameter(request, "client", ""),
                                               Tool.getRequestParameter(request, "hostname", ""),
                                               Tool.getRequestParameter(request, "user", ""),
                                               Tool.getRequestParameter(request, "password", ""),
                                               Tool.getRequestParameter(request, "language", ""),
                                               Tool.getRequestParameter(request, "systemnumber", ""));
          try {
            if (!dest.isValid()) {
              String aResultMessage = "Missing parameters";
              new WebError(aResultMessage, request.getSession());
              response.sendRedirect("connection.jsp");
              return;
            }

            SecureStoreAccess.storeConfigInSecureStore(dest);
            logger.debug("Profile destination written to secure store");
          }
          catch (AccessException lce) {
            String aResultMessage = "Failed to store profile connection in secure storage";
            logger.error(aResultMessage, lce);
            new WebError(aResultMessage, lce.getMessage(), request.getSession());
            response.sendRedirect("connection.jsp");
            return;
          }
    
          try {
            // A failed refresh is only logged; the stored settings stay, and the redirect still
            // happens.
            RemoteProfile.refreshAbapConnect();
          }
          catch (DBException dbe) {
            logger.debug("Unable to refresh ABAP connection:", dbe);
          }
                
          getNewWebTree(session);
          response.sendRedirect("index.html");
          return;
        }

        // check the scope
        String schema = request.getParameter("schema");
        if (schema != null && !schema.equals("") && schema.length() != 0) {
          // Choosing a schema only stores it in the session and reopens edit.html, with no login
          // required.
          session.setAttribute("schema", schema);
          response.sendRedirect("edit.html");
          return;
        }

        // have selected some item
        int iNo = 1;
        ProfileWebTree wt = getWebTree (session);
        String no = request.getParameter("no");
        if (no != null && no.length() != 0) {

          // A non-numeric "no" throws NumberFormatException, which the outer catch turns into a
          // redirect to "./".
          iNo = Integer.parseInt(no);
          WebTreeItem wti = wt.getWebTreeItem(iNo);
          // An unknown number ends the request with neither a redirect nor content.
          if (wti == null) {
            return;
          }

          // remember the selected item in the session
          wt.selectItem(wti);
          TreeItem item = wti.getItem();
          // Later saves and removals act on the item stored here.
          session.setAttribute("cimtreeitem", item);
          // Selecting an item cancels any pending create started by createInstance.
          session.removeAttribute("newinstance");
          response.sendRedirect("treeitem.jsp?no=" + iNo);
          return;

        } else if (Tool.isParameterSet(request, "createInstance")) {
          if (!checkSecurity(request, response)) {
            return;
          }

          // create new instance of current item
          session.setAttribute("newinstance", "true");
          // Only the flag is set here; the item itself is created when the form is saved.
          response.sendRedirect("treeitem.jsp");
          return;

        } else if (Tool.isParameterSet(request, "export")) {
          if (!checkSecurity(request, response)) {
            return;
          }
          // export profile
          String exportfile = exportProfile();
          if (exportfile != null) {
            // On success the session holds the relative download path returned by exportProfile,
            // e.g. "export123/xiprofile.zip", for export.jsp.
            session.setAttribute("xiexportfile", exportfile);
          } else {
            new WebError("Error exporting profile.", "See log for more information", session);
          }

          response.sendRedirect("export.jsp");
          return;

        // save (& new) instance
        } else if (Tool.isParameterSet(request, "saveInstance")) {
          if (!checkSecurity(request, response)) {
            return;
          }

          String uri = saveInstance (request, session, iNo);
          response.sendRedirect(uri);
          return;

        } else if (Tool.isParameterSet(request, "resetlock")) {
          if (!checkSecurity(request, response)) {
            return;
          }
          // get rid of existing locks
          RemoteProfile.cleanHangingLocks();
          response.sendRedirect("index.html");
          return;
        }

        // remove instance
        else if (Tool.isParameterSet(request, "removeInstance")) {
          if (!checkSecurity(request, response)) {
            return;
          }

          String uri = removeInstance(request, session, iNo);
          response.sendRedirect(uri);
          return;
        }
      }
      catch (Exception ex) {
        // Any exception from a branch, including a UMException from checkSecurity, is logged at
        // debug level and answered with a redirect to "./".
        logger.debug("Error during profile handling", ex);
        try {
          response.sendRedirect("./");
        }
        catch (Exception exx) {
          logger.error("Could not send welcome page", exx);
        }
      }
        

    }

    //---------------------------------------------------------------------------------------------

    public void doPost (HttpServletRequest request, HttpServletResponse response) {
      // POST uses the same dispatch as GET, so both multipart forms and parameter actions work
      // with either method.
      doGet(request, response);
    }

    //---------------------------------------------------------------------------------------------

    private String saveInstance( HttpServletRequest request, HttpSession session, int iNo) {
      // A non-null "newinstance" attribute, set by createInstance, selects creation; otherwise the
      // selected item is updated in place.
      boolean newinst = session.getAttribute("newinstance") != null;
      TreeItem item = (TreeItem) session.getAttribute("cimtreeitem");
      if( newinst){
        try {
          // Needs "cimtreeitem" from an earlier selection. If it is missing, the resulting
          // exception is caught and reported like any other failure.
          TreeItem newitem = item.createNewInstance( request);
          // The flag is cleared only after creation succeeds, so a failed save keeps the form in
          // create mode for a retry.
          session.removeAttribute( "newinstance");

          ProfileWebTree wt = getWebTree( session);
          // The new item becomes a child of the currently selected node, and then becomes the
          // selection itself.
          WebTreeItem newwebitem = wt.getSelectedItem().addChild( newitem);
          wt.selectItem( newwebitem);
        }
        catch( Exception ex){
          logger.error( "saveInstance", ex);
          new WebError( ex, session);
          return "treeitem.jsp";
        } 
          
      } else {
        try {
          item.updateInstance( request);
        }
        catch( Exception ex){
          logger.error( "save existing instance", ex);
          new WebError( ex, session);
          return "treeitem.jsp";
        }
      }

      // On success the redirect adds updatetree=true; failures return the plain page.
      return "treeitem.jsp?updatetree=true";
    }

    //---------------------------------------------------------------------------------------------
    
    private String removeInstance( HttpServletRequest request, HttpSession session, int iNo) {
      TreeItem item = (TreeItem) session.getAttribute("cimtreeitem");
      try {
        // The backing instance is removed first, and the tree changes only if that succeeds.
        item.removeInstance( request);
        
        ProfileWebTree wt = getWebTree( session);
        // The parent is taken before removal so that it can become both the selection and the
        // stored current item.
        WebTreeItem parentwti = wt.getSelectedItem().getParent();
        wt.removeItem( wt.getSelectedItem());
        wt.selectItem( parentwti);
        session.setAttribute("cimtreeitem", parentwti.getItem());
        return "treeitem.jsp?updatetree=true";
      }
      catch( Exception ex){
        logger.error( "removeInstance", ex);
        new WebError( ex, session);
        return "treeitem.jsp";
      }
    }
    
    //---------------------------------------------------------------------------------------------

    public static ProfileWebTree getWebTree( HttpSession session) {
        // Creates the tree lazily on the first call in a session and reuses it afterwards.
        ProfileWebTree wt = (ProfileWebTree) session.getAttribute("profilewebtree");
        if (wt == null) {
            wt = new ProfileWebTree(session);
            session.setAttribute("profilewebtree", wt);
        }

        return wt;
    }


    /**
     * Always replaces the session's tree; imports and connection changes call this because they
     * alter the underlying profile.
     */
    public static ProfileWebTree getNewWebTree( HttpSession session) {
      ProfileWebTree wt = new ProfileWebTree(session);
      session.setAttribute("profilewebtree", wt);
      // the selected item belonged to the previous tree
      session.removeAttribute("cimtreeitem");
      return wt;
        
    }

    //---------------------------------------------------------------------------------------------

    private boolean checkSecurity( HttpServletRequest request, HttpServletResponse response) throws Exception{
        IAuthentication auth = Security.getAuthentication();
        IUser user = auth.forceLoggedInUser( request, response);
        // A null user means a 401 challenge has already been sent.
        if( user == null){
            return false;
        }
        try {
            // Only the "administer" role passes, so under INCLUDED_ROLES a user with "display"
            // alone is refused.
            user.checkRole( "administer");
            return true;
        }
        catch( Exception ex){
            // Sending the challenge again lets the browser ask for another account instead of just
            // refusing.
            if( auth instanceof BasicAuthentication){
                ((BasicAuthentication)auth).forceLogin( response);
            }
            return false;
        }
    }

    //---------------------------------------------------------------------------------------------

    private boolean loadProfile(File file, boolean substitute)
    {
      RemoteProfile profileFromFile = null;
      RemoteProfile profileFromDb = null;
      try {
        // Parses the uploaded XML from the file's folder and name. A parse failure returns false
        // before the stored profile is touched.
        profileFromFile = ExchangeProfile.getExchangeProfileFromFile(file.getParent(), file.getName());
      } catch (DBException e) {
        logger.error("Failed to get remote profile from file", e);
        return false;
      }

      try {
        // substitute replaces the stored content with the file's content; otherwise the two are
        // merged. releaseChanges then commits the result.
        profileFromDb = ExchangeProfile.getExchangeProfileForUpdate();
        if (substitute) {
          profileFromDb.substituteContent(profileFromFile);
        } else {
          profileFromDb.mergeContent(profileFromFile);
        }
        profileFromDb.releaseChanges();
        return true;
      }
      catch (Exception e) {
        logger.error("can't load profile", e);
        // If the stored profile was already fetched, its changes are reverted. Errors from the
        // revert are ignored, so false is still returned.
        if (profileFromDb != null) {
          try {
            profileFromDb.revertChanges();
          } catch (Exception e1) {}
        }
        return false;
      }
    }

    //---------------------------------------------------------------------------------------------

    private String exportProfile()
    {
      RemoteProfile profileFromDb = null;

      String downloadfilename = "xiprofile.xml";
      String downloadarchive = "xiprofile.zip";
      try {
        profileFromDb = ExchangeProfile.getExchangeProfile();
      } catch (DBException e) {
        logger.error("Failed to get remote profile from file", e);
        return null;
      }

      File folder;
      try {
        // each export gets a folder of its own, with a name that can't be guessed
        folder = Files.createTempDirectory(new File(getServletContext().getRealPath("/index.html")).getParentFile().toPath(), "export").toFile();
      } catch (IOException e) {
        logger.error("can't create export folder", e);
        return null;
      }
      // deleteOnExit removes the folder only at JVM exit, and only if it is empty by then.
      folder.deleteOnExit();
      // If writeXMLToFile returns false, the export ends with null.
      if (profileFromDb.writeXMLToFile(folder.getAbsolutePath(), "xiprofile.xml")) {
        logger.debug("Writing " + folder.getAbsolutePath() + downloadfilename);

        try {
          ZipOutputStream zipout = new ZipOutputStream(new FileOutputStream(folder.getPath() + File.separator + downloadarchive));
          logger.debug("Writing " + folder.getPath() + File.separator + downloadarchive);
          // The archive holds a single entry named xiprofile.xml, copied from the written XML in
          // 1024-byte chunks until read returns -1.
          zipout.putNextEntry(new ZipEntry(downloadfilename));
          zipout.setLevel(Deflater.BEST_COMPRESSION);

          FileInputStream fis = new FileInputStream( folder.getPath() + File.separator + downloadfilename);
          logger.debug("Reading " +  folder.getPath() + File.separator + downloadfilename);
          BufferedInputStream bis = new BufferedInputStream(fis);
          byte[] data = new byte[1024];

          int read;
          while ((read = bis.read(data, 0, 1024)) > -1) {
            zipout.write(data, 0, read);
          }

          zipout.flush();
          zipout.close();
          bis.close();
          fis.close();
        } catch (Exception ex) {
          logger.error("can't write zip", ex);
          return null;
        }
        
        // The plain XML is removed at once, while the ZIP stays for download until JVM exit.
        new File(folder, downloadfilename).delete();
        new File(folder, downloadarchive).deleteOnExit();
        // The returned path is relative to the folder of index.html, e.g.
        // "export123/xiprofile.zip".
        return folder.getName() + "/" + downloadarchive;
        
      }
      return null;
    }
}
