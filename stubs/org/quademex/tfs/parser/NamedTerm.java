/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs.parser;

/**
 * A named parameter of a value statement: name=expr.
 */
public class NamedTerm {
	public String name;
	public Term value;

	public NamedTerm(String name, Term value) {
		this.name = name;
		this.value = value;
	}
}
