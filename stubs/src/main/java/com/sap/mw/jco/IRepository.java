/*
 * Stand-in for the RFC client API (com.sap.mw.jco.IRepository): the function module
 * metadata of the remote system the repository was created on.
 */
package com.sap.mw.jco;

public interface IRepository {

  /** The template of a function module the system has, null otherwise. */
  IFunctionTemplate getFunctionTemplate(String functionName);
}
