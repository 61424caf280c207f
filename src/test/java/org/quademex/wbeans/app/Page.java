/*
 * Test top page with two PageChild children, one with an authorizer that always refuses. It lets
 * request parameters steer the request: go throws a redirect from burden, late asks for a redirect
 * during render, and tpl names the template. Each relieve call is counted in a static field.
 */
package org.quademex.wbeans.app;

import java.util.Map;

import org.quademex.wbeans.Authorizer;
import org.quademex.wbeans.Context;
import org.quademex.wbeans.RedirectException;
import org.quademex.wbeans.WBean;
import org.quademex.wbeans.impl.DefaultTopWBean;

/**
 * Test page: a title, a child, a child whose authorizer refuses; ?go redirects in burden, ?late
 * while rendering, ?tpl picks the template.
 */
public class Page extends DefaultTopWBean {
	/**
	 * Raised after the parent's relieve on every call; static, so every Page instance shares it,
	 * and nothing here resets it.
	 */
	public static int relieved;

	protected void initComponents() {
		setDefaultTemplate("page.tfs");
		PageChild child = new PageChild();
		child.setName("child");
		addChild(child);
		PageChild locked = new PageChild();
		locked.setName("locked");
		// Returns false for every bean and method, so every call on locked is refused.
		locked.setAuthorizer(new Authorizer() {
			public boolean authorize(Context ctx, WBean bean, String method) {
				return false;
			}
		});
		addChild(locked);
	}

	public String getTitle() {
		return "Front";
	}

	public void burden(Context ctx) throws Exception {
		super.burden(ctx);
		// The redirect is thrown only after the parent's burden has finished.
		if (ctx.getRequest().getParameter("go") != null)
			throw new RedirectException("/p/Page?went");
	}

	public void relieve(Context ctx) {
		super.relieve(ctx);
		relieved++;
	}

	protected String selectTemplate(Context ctx) {
		String t = ctx.getRequest().getParameter("tpl");
		// tpl names the template directly; without it the parent's choice is used.
		return t == null ? super.selectTemplate(ctx) : t;
	}

	public void render(Context ctx, Map parameters) throws Exception {
		// This redirect is requested through ctx.redirect rather than thrown, and rendering still
		// goes on to the parent afterwards.
		if (ctx.getRequest().getParameter("late") != null)
			ctx.redirect("/p/Page?late");
		super.render(ctx, parameters);
	}
}
