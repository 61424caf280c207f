package org.quademex.wbeans.app;

import org.quademex.wbeans.Context;
import org.quademex.wbeans.config.ConfigPath;
import org.quademex.wbeans.config.Configuration;

/**
 * Shows an element's text and an attribute of the XML configuration.
 */
public class Conf extends Out {

	public void burden(Context ctx) throws Exception {
		Configuration c = ctx.getConfiguration();
		// An attribute is addressed like a child, so "site.name" is the name attribute of site.
		out = c.getString(new ConfigPath("site")) + " / " + c.getString(new ConfigPath("site.name"));
	}
}
