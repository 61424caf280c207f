package org.quademex.wbeans.app;

import org.quademex.wbeans.Context;
import org.quademex.wbeans.Memento;
import org.quademex.wbeans.impl.AbstractWBean;

/**
 * Counts the requests that reach it, in its memento.
 */
public class Counter extends AbstractWBean {
	protected int count;

	public int getCount() {
		return count;
	}

	public void burden(Context ctx) throws Exception {
		Memento m = pickMemento(ctx);
		// Starts from 0, so the first request shows 1. It is written back for the next request.
		count = m.getInt("count", 0) + 1;
		m.setInt("count", count);
	}
}
