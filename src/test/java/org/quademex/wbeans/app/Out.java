package org.quademex.wbeans.app;

import org.quademex.wbeans.impl.DefaultTopWBean;

/**
 * Base of the test pages that show one line of text, set in burden.
 */
public class Out extends DefaultTopWBean {
	/**
	 * Null until a subclass sets it in burden.
	 */
	protected String out;

	public Out() {
		setDefaultTemplate("out.tfs");
	}

	public String getOut() {
		return out;
	}
}
