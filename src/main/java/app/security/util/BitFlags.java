/*
 * An interface that declares no members, constants or methods.
 */
package app.security.util;

public interface BitFlags {
}
