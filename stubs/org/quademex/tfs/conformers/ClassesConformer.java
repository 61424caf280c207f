/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs.conformers;

/**
 * The _classes value: _classes.java.util.Locale is that Class. Each name is added to a dotted
 * prefix until a class of that name loads.
 */
public class ClassesConformer extends AbstractConformStructure {
	protected String prefix;

	public ClassesConformer() {
	}

	protected ClassesConformer(String prefix) {
		this.prefix = prefix;
	}

	public Object value() {
		return prefix;
	}

	public Object subvalue(String name) {
		String fqn = prefix == null ? name : prefix + "." + name;
		try {
			return Class.forName(fqn);
		} catch (ClassNotFoundException e) {
			return new ClassesConformer(fqn);
		}
	}
}
