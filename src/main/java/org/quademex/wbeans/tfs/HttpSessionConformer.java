/*
 * Exposes an HttpSession to templates as a structured value, turning fixed names into session
 * properties and any other name into a session attribute; set replaces the wrapped session.
 */
package org.quademex.wbeans.tfs;

import java.util.Date;

import javax.servlet.http.HttpSession;

import org.quademex.tfs.conformers.AbstractConformStructure;

public class HttpSessionConformer extends AbstractConformStructure {
	protected HttpSession session;
	
	public HttpSessionConformer(HttpSession session){
		this.session = session;
	}

	public boolean asBoolean() {
		return true;
	}

	public Object subvalue(String name) {
		// Millisecond times are wrapped in Date and the new flag in a Boolean, so templates get
		// objects, not primitives.
		if (name.equals("creationTime"))
			return new Date(session.getCreationTime());
		if (name.equals("lastAccessedTime"))
			return new Date(session.getLastAccessedTime());
		if (name.equals("maxInactiveInterval"))
			return new Integer(session.getMaxInactiveInterval());
		if (name.equals("id"))
			return session.getId();
		if (name.equals("new"))
			return session.isNew() ? Boolean.TRUE : Boolean.FALSE;
		return session.getAttribute(name);
	}
	
	public Object value(){
		return session;
	}

	public void set(HttpSession session) {
		this.session = session;
		
	}

}
