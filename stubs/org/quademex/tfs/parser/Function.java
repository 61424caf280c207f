/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs.parser;

import org.quademex.tfs.EvaluationEnvironment;

public interface Function {
	public Object calculate(FunctionHost host, EvaluationEnvironment env, Term[] arguments) throws Exception;
}
