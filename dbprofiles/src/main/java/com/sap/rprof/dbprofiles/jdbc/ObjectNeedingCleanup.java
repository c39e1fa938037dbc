package com.sap.rprof.dbprofiles.jdbc;

/**
 * This protocol is used for those objects that hold an resource needing an own cleanup.
 */
public interface ObjectNeedingCleanup
{
  /**
   * Implementations release the resource their object holds; it takes and returns nothing.
   */
  public void cleanup ();
}
