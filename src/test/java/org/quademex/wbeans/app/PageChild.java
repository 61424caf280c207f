package org.quademex.wbeans.app;

import org.quademex.wbeans.Context;
import org.quademex.wbeans.impl.AbstractWBean;

/**
 * Child of Page: web method act changes what it shows, save redirects after the form.
 */
public class PageChild extends AbstractWBean {
	protected String said = "idle";

	public PageChild() {
		setDefaultTemplate("child.tfs");
	}

	public String getSaid() {
		return said;
	}

	protected boolean executeWebMethod(Context ctx, String method) throws Exception {
		if (method.equals("act")) {
			// Returns without a redirect, so the same response shows "acted".
			said = "acted";
			return true;
		}
		if (method.equals("save")) {
			// Only redirects; said is left as it was.
			afterFormRedirect(ctx);
			return true;
		}
		return super.executeWebMethod(ctx, method);
	}
}
