/*
 * Stand-in for the SQLJ runtime (sqlj.runtime.NamedIterator): an iterator over a query's rows, by column name.
 */
package sqlj.runtime;

public interface NamedIterator {
}
