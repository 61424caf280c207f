/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs.parser;

import org.quademex.tfs.EvaluationEnvironment;

/**
 * An expression of a template.
 */
public abstract class Term {
	public abstract Object calculate(EvaluationEnvironment env) throws Exception;
}
