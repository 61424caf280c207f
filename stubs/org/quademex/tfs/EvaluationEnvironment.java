/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.quademex.tfs.conformers.DefaultConformerFactory;
import org.quademex.tfs.impl.DefaultValueProcessor;
import org.quademex.tfs.parser.PartStatement;

/**
 * What a template runs in: a stack of values, the writer, the locale and the engine's parts.
 * Each stack entry is a scope (a conformed value, asked by subvalue) or a named value.
 */
public class EvaluationEnvironment {
	public DefaultConformerFactory valueFactory;
	public Writer writer;
	protected TemplateBroker broker;
	protected Logger logger;
	protected DefaultValueProcessor processor;
	protected Locale locale;
	// names.get(i) is null for a scope
	protected ArrayList names = new ArrayList();
	protected ArrayList values = new ArrayList();

	public void pushValue(Object value) {
		names.add(null);
		values.add(valueFactory.conform(this, value));
	}

	public void pushValue(String name, Object value) {
		names.add(name);
		values.add(value);
	}

	public int getStackTop() {
		return values.size();
	}

	public void popValues(int top) {
		while (values.size() > top) {
			names.remove(values.size() - 1);
			values.remove(values.size() - 1);
		}
	}

	/**
	 * Looks a name up from the top of the stack down; the first non-null answer wins.
	 */
	public Object lookup(String name) throws Exception {
		for (int i = values.size() - 1; i >= 0; i--) {
			Object v;
			if (names.get(i) == null)
				v = ((ConformValue) values.get(i)).subvalue(name);
			else
				v = name.equals(names.get(i)) ? values.get(i) : null;
			if (v != null)
				return v;
		}
		return null;
	}

	public TemplateData findTemplate(String name) throws Exception {
		return broker.getTemplate(name, getLocale());
	}

	public PartStatement findPart(TemplateData td, String name) {
		if (td == null)
			return null;
		return td.getPart();
	}

	public void runPart(TemplateData td, PartStatement part) throws Exception {
		part.run(this, processor);
	}

	public Locale getLocale() {
		if (locale == null)
			return Locale.getDefault();
		return locale;
	}

	public void destroy() {
		names.clear();
		values.clear();
		writer = null;
	}
}
