/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs.parser;

import java.util.ArrayList;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.impl.DefaultValueProcessor;

/**
 * A template's text and value statements, run in order.
 */
public class PartStatement {
	static class ValueStatement {
		Term value;
		NamedTerm[] params;
	}

	// String for text, ValueStatement for ${...}
	protected ArrayList statements = new ArrayList();

	public void addText(String text) {
		statements.add(text);
	}

	public void addValue(Term value, NamedTerm[] params) {
		ValueStatement s = new ValueStatement();
		s.value = value;
		s.params = params;
		statements.add(s);
	}

	/**
	 * Writes text as it stands; hands each value, unconformed, to the processor.
	 */
	public void run(EvaluationEnvironment env, DefaultValueProcessor processor) throws Exception {
		for (int i = 0; i < statements.size(); i++) {
			Object o = statements.get(i);
			if (o instanceof String) {
				env.writer.write((String) o);
			} else {
				ValueStatement s = (ValueStatement) o;
				Object v = env.valueFactory.unconform(s.value.calculate(env));
				processor.processValue(env, v, s.params);
			}
		}
	}
}
