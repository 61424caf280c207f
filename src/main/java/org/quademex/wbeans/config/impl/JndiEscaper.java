/*
 * Resolves placeholder keys as JNDI names under a base context path.
 */
package org.quademex.wbeans.config.impl;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.quademex.wbeans.config.Escaper;

public class JndiEscaper implements Escaper {

	String base;
	Context ctx;

	public JndiEscaper(String base) throws NamingException {
		this.base=base;
		// The context is built from the default JNDI environment.
		ctx=new InitialContext();
	}
	
	public JndiEscaper(String base,Context ctx) throws NamingException {
		this.base=base;
		this.ctx=ctx;
	}

	/**
	 * The object bound at base/key must be a String; a NamingException yields null so the next
	 * escaper is tried.
	 */
	public String lookup(String key) {
		try {
			return (String) ctx.lookup(base+"/"+key);
		} catch (NamingException e) {
			return null;
		}
	}

}
