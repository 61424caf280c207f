/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs;

import java.util.Locale;

/**
 * Turns a value into the text that a template writes.
 */
public interface Formatter {
	public String format(Object value, Locale locale);
}
