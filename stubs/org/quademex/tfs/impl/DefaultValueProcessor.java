/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs.impl;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.Formatter;
import org.quademex.tfs.parser.NamedTerm;

/**
 * Writes a value of a template: the formatter's text when there is a formatter, else toString();
 * null writes nothing.
 */
public class DefaultValueProcessor {
	protected Formatter formatter;

	public DefaultValueProcessor() {
	}

	public DefaultValueProcessor(Formatter formatter) {
		this.formatter = formatter;
	}

	public void processValue(EvaluationEnvironment env, Object value, NamedTerm[] params) throws Exception {
		if (value == null)
			return;
		if (formatter != null)
			env.writer.write(formatter.format(value, env.getLocale()));
		else
			env.writer.write(value.toString());
	}
}
