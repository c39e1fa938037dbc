/*
 * Stand-in for the application server's secure storage service: the service object to bind
 * under JNDI name tc~sec~securestorage~service. It keeps a serialized copy of each stored
 * object per client and alias for its own lifetime; a retrieved object is a copy read from it.
 */
package com.sap.security.core.server.securestorage;

import com.sap.security.core.server.securestorage.remote.RemoteSecureStorageClientContextInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.HashMap;

public class SecureStorageService implements SecureStorageRuntimeInterface {

  /** client name + "/" + alias -> serialized object */
  private final HashMap store = new HashMap();

  public RemoteSecureStorageClientContextInterface getSecureStorageClientContext(final String clientName) {
    return new RemoteSecureStorageClientContextInterface() {
      public Object retrieveObject(String alias) throws IOException, ClassNotFoundException {
        byte[] data;
        synchronized (store) {
          data = (byte[]) store.get(clientName + "/" + alias);
        }
        if (data == null) {
          return null;
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)) {
          protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            return Class.forName(desc.getName(), false, Thread.currentThread().getContextClassLoader());
          }
        };
        return in.readObject();
      }

      public void storeObject(Serializable object, String alias) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        synchronized (store) {
          store.put(clientName + "/" + alias, bytes.toByteArray());
        }
      }

      public void deleteObject(String alias) {
        synchronized (store) {
          store.remove(clientName + "/" + alias);
        }
      }
    };
  }
}
