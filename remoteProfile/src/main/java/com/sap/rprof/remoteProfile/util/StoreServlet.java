/*
 * Exposes the inherited generic configuration servlet without adding or overriding anything.
 */
package com.sap.rprof.remoteProfile.util;

import com.sap.rprof.dbprofiles.util.GenericConfigServlet;

public class StoreServlet extends GenericConfigServlet {

}
