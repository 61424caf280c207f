/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs.conformers;

import java.util.Map;

import org.quademex.tfs.ConformValue;
import org.quademex.tfs.EvaluationEnvironment;

/**
 * Wraps values for templates: a Map by its keys, anything else as a bean.
 */
public class DefaultConformerFactory {

	public ConformValue conform(EvaluationEnvironment env, Object o) {
		if (o == null)
			return null;
		if (o instanceof ConformValue)
			return (ConformValue) o;
		return doConform(env, o);
	}

	public ConformValue doConform(EvaluationEnvironment env, Object o) {
		if (o instanceof Map) {
			final Map map = (Map) o;
			return new AbstractConformStructure() {
				public Object value() {
					return map;
				}

				public Object subvalue(String name) {
					return map.get(name);
				}
			};
		}
		return new BeanConformer(o);
	}

	public Object unconform(Object o) {
		if (o instanceof ConformValue)
			return ((ConformValue) o).value();
		return o;
	}
}
