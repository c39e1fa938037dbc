/*
 * Stand-in for the SQLJ runtime (sqlj.runtime.profile.Loader): loads the serialized profiles of a translated program.
 */
package sqlj.runtime.profile;

public interface Loader {
}
