/*
 * Stand-in for the application server's locking (com.sap.engine.frame.core.locking.LockException):
 * a lock is held by another owner.
 */
package com.sap.engine.frame.core.locking;

public class LockException extends Exception {

  public LockException(String message) {
    super(message);
  }
}
