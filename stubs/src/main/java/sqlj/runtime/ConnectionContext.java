/*
 * Stand-in for the SQLJ runtime (sqlj.runtime.ConnectionContext): a context that statements are executed with.
 */
package sqlj.runtime;

public interface ConnectionContext {
}
