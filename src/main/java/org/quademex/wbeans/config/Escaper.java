/*
 * Maps a placeholder key to text, or null when unknown.
 */
package org.quademex.wbeans.config;

public interface Escaper {

	public abstract String lookup(String key);
}
