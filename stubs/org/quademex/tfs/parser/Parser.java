/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs.parser;

import java.io.InputStream;

import org.quademex.tfs.TemplateData;

public interface Parser {
	public TemplateData parse(String name, InputStream in) throws Exception;
}
