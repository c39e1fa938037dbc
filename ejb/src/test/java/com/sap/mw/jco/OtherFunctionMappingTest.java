package com.sap.mw.jco;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.rprof.remoteProfile.ejb.GetProfileParameterBean;

import org.junit.jupiter.api.Test;

/** A function of another name mapped to the bean (built here with the same exception). */
class OtherFunctionMappingTest {

  @Test
  void otherFunctionEndsInEpErrorWithoutReadingTheProfile() {
    JCO.Function other = new JCO.Function("Z_OTHER_FUNCTION");
    other.addException("EP_ERROR");
    JCO.J2EEAbapException e = assertThrows(JCO.J2EEAbapException.class,
        () -> new GetProfileParameterBean().processFunction(other));
    assertEquals("EP_ERROR", e.getAbapException().getKey());
    assertEquals("EJB mapping corrupt", e.getAbapException().getMessage());
  }
}
