-- Table of the profiles kept in the local database (BC_RPROF_PROFILE.java, JDBCProfile).
-- Run once on the database behind the data source jdbc/SAP/BC_SLD.
CREATE TABLE BC_RPROF_PROFILE (
  APPLNAME VARCHAR(10) NOT NULL,
  FILENAME VARCHAR(60) NOT NULL,
  PROFILE CLOB,
  PROFILE_XML BLOB,
  PRIMARY KEY (APPLNAME, FILENAME)
);
