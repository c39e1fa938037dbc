/*
 * Stand-in for the application server's locking (com.sap.engine.frame.core.locking.TechnicalLockException):
 * the locking service failed.
 */
package com.sap.engine.frame.core.locking;

public class TechnicalLockException extends Exception {

  public TechnicalLockException(String message) {
    super(message);
  }
}
