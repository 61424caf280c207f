/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs;

import java.util.Locale;

/**
 * Finds a parsed template by name and locale; null when there is none.
 */
public interface TemplateBroker {
	public TemplateData getTemplate(String name, Locale locale) throws Exception;
}
