/*
 * Top page with two Counter children, a and b, with b set to memento policy 4. burden runs the
 * parent's burden first, then invalidates the session when the request has a logout parameter.
 */
package org.quademex.wbeans.app;

import org.quademex.wbeans.Context;
import org.quademex.wbeans.impl.DefaultTopWBean;

/**
 * Two counters, the second with memento policy 4; ?logout invalidates the session.
 */
public class Memo extends DefaultTopWBean {

	protected void initComponents() {
		setDefaultTemplate("memo.tfs");
		Counter a = new Counter();
		a.setName("a");
		addChild(a);
		Counter b = new Counter();
		b.setName("b");
		b.setMementoPolicy(4);
		addChild(b);
	}

	public void burden(Context ctx) throws Exception {
		super.burden(ctx);
		if (ctx.getRequest().getParameter("logout") != null)
			ctx.invalidateSession();
	}
}
