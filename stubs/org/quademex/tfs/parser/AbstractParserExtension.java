/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs.parser;

/**
 * A named set of template functions.
 */
public abstract class AbstractParserExtension {
	protected String name;

	public AbstractParserExtension(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Null when the extension has no function of that name.
	 */
	public Function createFunction(String name) {
		return null;
	}
}
