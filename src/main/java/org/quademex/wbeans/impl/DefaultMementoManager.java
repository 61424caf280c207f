/*
 * Keeps mementos in a map stored as a session attribute, keyed by address; managers built over the
 * same session and key share that map, and each address gets one memento, created on its first
 * request.
 */
package org.quademex.wbeans.impl;

import java.io.Serializable;
import java.util.HashMap;

import javax.servlet.http.HttpSession;

import org.quademex.wbeans.Address;
import org.quademex.wbeans.Memento;
import org.quademex.wbeans.MementoManager;

/**
 * Implementation of MementoManager. Stores its data in HttpSession.
 */

public class DefaultMementoManager implements MementoManager, Serializable {
	protected HashMap store;

	public static final String DEFAULT_KEY = "org.quademex.wbeans.impl.DefaultMementoManager";

	public DefaultMementoManager(HttpSession session) {
		this(session, DEFAULT_KEY);
	}

	public DefaultMementoManager(HttpSession session, String key) {
		super();
		if (key == null)
			key = DefaultMementoManager.DEFAULT_KEY;
		// A null key falls back to DEFAULT_KEY; the attribute must be a HashMap or absent.
		store = (HashMap) session.getAttribute(key);
		if (store == null) {
			store = new HashMap();
			session.setAttribute(key, store);
		}
	}

	public Memento getMemento(Address addr) {
		// the store is shared by the session's requests
		synchronized (store) {
			DefaultMemento mem = (DefaultMemento) store.get(addr);
			if (mem == null) {
				mem = new DefaultMemento(addr, new HashMap());
				// The new flag is true only on the call that created the memento and false on
				// later lookups.
				mem.setNew(true);
				store.put(addr, mem);
			} else
				mem.setNew(false);

			return mem;
		}
	}

	static class DefaultMemento extends AbstractMemento implements Serializable {
		protected Address address;
		protected HashMap map;

		public DefaultMemento(Address addr, HashMap map) {
			this.address = addr;
			this.map = map;
		}

		public Object get(String name, Object defValue) {
			Object o = map.get(name);
			// A stored null and a missing name both yield defValue.
			if (o == null)
				return defValue;
			return o;
		}

		public void set(String name, Object value) {
			map.put(name, value);
		}
	}

}
