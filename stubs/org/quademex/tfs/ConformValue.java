/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs;

/**
 * A value as templates see it: the value itself and its named subvalues.
 */
public interface ConformValue {
	public Object value();

	public Object subvalue(String name) throws Exception;
}
