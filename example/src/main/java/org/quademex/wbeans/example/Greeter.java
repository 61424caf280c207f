package org.quademex.wbeans.example;

import java.util.Collections;

import org.quademex.wbeans.Context;
import org.quademex.wbeans.Memento;
import org.quademex.wbeans.WBeans;
import org.quademex.wbeans.impl.AbstractWBean;

/**
 * Greets the name posted to its web method greet, and counts the greetings; both are kept in the
 * bean's memento.
 */
public class Greeter extends AbstractWBean {
	protected String who;
	protected int count;

	public Greeter() {
		setDefaultTemplate("greeter.tfs");
	}

	/**
	 * Loaded on every request: who stays null until a name is stored, and count starts at 0.
	 */
	public void burden(Context ctx) throws Exception {
		Memento m = pickMemento(ctx);
		who = m.getString("who", null);
		count = m.getInt("count", 0);
	}

	protected boolean executeWebMethod(Context ctx, String method) throws Exception {
		if (!method.equals("greet"))
			return super.executeWebMethod(ctx, method);
		String name = ctx.getArgumentSource().getString("who");
		// an empty name changes nothing
		if (name != null && name.length() > 0) {
			Memento m = pickMemento(ctx);
			m.setString("who", name);
			// Adds to the count loaded in burden; this method leaves the fields themselves as they
			// were.
			m.setInt("count", count + 1);
		}
		// Redirects whether or not a name was stored.
		afterFormRedirect(ctx);
		return true;
	}

	/**
	 * Null, so nothing is written, until a name was greeted.
	 */
	public String getGreeting() {
		if (who == null)
			return null;
		// The empty tag map with true escapes every tag in the name, so "<b>" shows as
		// "&lt;b&gt;".
		return "Hello, " + WBeans.escapeHtml(who, Collections.EMPTY_MAP, true) + " (greetings: " + count + ")";
	}
}
