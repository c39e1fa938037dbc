/*
 * Stand-in for the RFC client API (com.sap.mw.jco.IFunctionTemplate): the interface of
 * one function module, from which callable functions are made.
 */
package com.sap.mw.jco;

public interface IFunctionTemplate {

  /** A fresh function with empty import and export lists. */
  JCO.Function getFunction();
}
