/*
 * Declares an empty interface with no methods or constants.
 */
package jx.protocol.backned.placeholder;

public interface PlaceholderApi {
}
