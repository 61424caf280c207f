/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs;

import org.quademex.tfs.parser.PartStatement;

/**
 * A parsed template: its name and its part.
 */
public class TemplateData {
	protected String name;
	protected PartStatement part;

	public TemplateData(String name, PartStatement part) {
		this.name = name;
		this.part = part;
	}

	public String getName() {
		return name;
	}

	public PartStatement getPart() {
		return part;
	}
}
