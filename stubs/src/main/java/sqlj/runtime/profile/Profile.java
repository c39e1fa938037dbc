/*
 * Stand-in for the SQLJ runtime (sqlj.runtime.profile.Profile): the serialized statements of a translated program. This runtime keeps none: statements are pre-prepared from their text (StatementAnalyzer).
 */
package sqlj.runtime.profile;

public abstract class Profile {
}
