/*
 * Stand-in for the application server's logical locking service
 * (com.sap.engine.services.applocking.LogicalLocking): exclusive locks on a name and argument,
 * shared by all LogicalLocking objects of the JVM. While one holds a lock, another gets
 * LockException; the holder may lock again, and unlock releases it.
 */
package com.sap.engine.services.applocking;

import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.TechnicalLockException;

import java.util.HashMap;

public class LogicalLocking {

  /** namespace:name:argument -> owning LogicalLocking */
  private static final HashMap owners = new HashMap();

  private final String namespace;

  LogicalLocking(String namespace) {
    this.namespace = namespace;
  }

  public void lock(byte lifetime, String name, String argument, char mode)
    throws LockException, TechnicalLockException {
    String key = key(name, argument);
    synchronized (owners) {
      Object owner = owners.get(key);
      if (owner != null && owner != this) {
        throw new LockException("Lock " + name + " " + argument + " is held by another owner");
      }
      owners.put(key, this);
    }
  }

  public void unlock(byte lifetime, String name, String argument, char mode)
    throws TechnicalLockException {
    String key = key(name, argument);
    synchronized (owners) {
      if (owners.get(key) == this) {
        owners.remove(key);
      }
    }
  }

  private String key(String name, String argument) {
    return namespace + ":" + name + ":" + argument;
  }
}
