/*
 * Root composite bean that also acts as its own authorizer, allowing every bean and method.
 */
package org.quademex.wbeans.impl;

import org.quademex.wbeans.Authorizer;
import org.quademex.wbeans.Context;
import org.quademex.wbeans.TopWBean;
import org.quademex.wbeans.WBean;

/**
 * Top-level WBean implementation that authorizes everything and is the ultimate
 * authorizer
 */
public class DefaultTopWBean extends AbstractCompositeWBean implements TopWBean,
		Authorizer {

	public boolean authorize(Context ctx, WBean bean, String method) {
		return true;
	}

	public Authorizer getAuthorizer() {
		Authorizer ret = super.getAuthorizer();
		// Only a bean with no parent falls back to itself; one with a parent passes on whatever
		// the chain returns, null included.
		if (ret == null && parent == null)
			return this;
		return ret;
	}

}
