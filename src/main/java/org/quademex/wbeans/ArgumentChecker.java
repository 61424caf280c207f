/*
 * Marker type with no methods, passed to ArgumentSource.attachCkecker.
 */
package org.quademex.wbeans;

public interface ArgumentChecker {

}
