/*
 * Stand-in for the application server's logical locking service
 * (com.sap.engine.services.applocking.LogicalLockingFactory), bound in the naming service
 * under "LogicalLockingFactory". Its locks live in this JVM.
 */
package com.sap.engine.services.applocking;

import com.sap.engine.frame.core.locking.TechnicalLockException;

public class LogicalLockingFactory {

  public LogicalLocking createLogicalLocking(String namespace, String description)
    throws TechnicalLockException {
    return new LogicalLocking(namespace);
  }
}
