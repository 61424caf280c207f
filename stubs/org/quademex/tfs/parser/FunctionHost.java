/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs.parser;

/**
 * The call that a function is calculated for.
 */
public interface FunctionHost {
}
