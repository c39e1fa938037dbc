/*
 * Stand-in for the application server's RFC provider: the host's part for a session bean that
 * serves a remote function. It creates the bean (ejbCreate), gets the function from the remote
 * system's repository (the stand-in of com.sap.mw.jco), sets the imports, calls processFunction
 * and prints export VALUE; an ABAP exception thrown by the bean is printed with its key and
 * message, and the process exits with 1. A function whose interface the repository does not
 * hold reaches the bean with its name and the given imports alone.
 *
 * Usage: RfcProvider <function> <bean class> [<import name>=<value> ...]
 */
package com.sap.mw.jco;

import java.lang.reflect.InvocationTargetException;

public class RfcProvider {

  public static void main(String[] args) throws Exception {
    if (args.length < 2) {
      System.out.println("Usage: RfcProvider <function> <bean class> [<import name>=<value> ...]");
      System.exit(2);
    }
    // the metadata comes from the calling system; its logon data play no part here
    JCO.Client caller = JCO.createClient("000", "RFCPROVIDER", "", "EN", "localhost", "00");
    IFunctionTemplate template = new JCO.Repository("RFCPROVIDER", caller).getFunctionTemplate(args[0]);
    JCO.Function function = (template != null) ? template.getFunction() : new JCO.Function(args[0]);
    for (int i = 2; i < args.length; i++) {
      int eq = args[i].indexOf('=');
      if (template == null) {
        function.getImportParameterList().addField(args[i].substring(0, eq), false);
      }
      function.getImportParameterList().setValue(args[i].substring(eq + 1), args[i].substring(0, eq));
    }

    Object bean = Class.forName(args[1]).getDeclaredConstructor().newInstance();
    bean.getClass().getMethod("ejbCreate").invoke(bean);
    try {
      JCO.Function result = (JCO.Function) bean.getClass().getMethod("processFunction", JCO.Function.class)
          .invoke(bean, function);
      System.out.println("VALUE=" + result.getExportParameterList().getString("VALUE"));
    }
    catch (InvocationTargetException ite) {
      if (!(ite.getTargetException() instanceof JCO.J2EEAbapException)) {
        throw ite;
      }
      JCO.AbapException abapException = ((JCO.J2EEAbapException) ite.getTargetException()).getAbapException();
      System.out.println(abapException.getKey() + ": " + abapException.getMessage());
      System.exit(1);
    }
  }
}
