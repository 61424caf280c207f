/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs.parser;

import java.util.HashMap;

/**
 * The extensions a parser knows, by name: the ext in ext:fun(...).
 */
public class ParserExtensions {
	protected HashMap extensions = new HashMap();

	public void addExtension(AbstractParserExtension extension) {
		extensions.put(extension.getName(), extension);
	}

	public AbstractParserExtension getExtension(String name) {
		return (AbstractParserExtension) extensions.get(name);
	}
}
