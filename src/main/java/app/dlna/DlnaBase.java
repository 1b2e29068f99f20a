/*
 * Declares an empty abstract base type for the dlna package, with no members.
 */
package app.dlna;

public abstract class DlnaBase {
}
