/*
 * Exposes the ServletContext to templates as a structured value, mapping four fixed names to
 * server and version details and any other name to a context attribute; set replaces the wrapped
 * context.
 */
package org.quademex.wbeans.tfs;

import javax.servlet.ServletContext;

import org.quademex.tfs.conformers.AbstractConformStructure;

public class ServletContextConformer extends AbstractConformStructure {
	protected ServletContext context;
	
	public ServletContextConformer(ServletContext context){
		this.context = context;
	}
	
	public boolean asBoolean() {
		return true;
	}

	/**
	 * Matching is case-sensitive, and a fixed name hides an attribute of the same name.
	 */
	public Object subvalue(String name) {
		if (name.equals("majorVersion"))
			return new Integer(context.getMajorVersion());
		if (name.equals("minorVersion"))
			return new Integer(context.getMinorVersion());
		if (name.equals("serverInfo"))
			return context.getServerInfo();
		if (name.equals("servletContextName"))
			return context.getServletContextName();
		return context.getAttribute(name);
	}
	
	public Object value(){
		return context;
	}

	public void set(ServletContext context) {
		this.context = context;
		
	}

}
