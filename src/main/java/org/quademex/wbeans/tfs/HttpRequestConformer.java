/*
 * Exposes an HttpServletRequest to templates as a structured value. Fixed names map to request
 * properties, the name params leads to a nested structure over the request parameters, and any
 * other name reads a request attribute. The nested structure reads the outer request field on each
 * call, so a request swapped in through set is seen there as well.
 */
package org.quademex.wbeans.tfs;

import javax.servlet.http.HttpServletRequest;

import org.quademex.tfs.ConformValue;
import org.quademex.tfs.conformers.AbstractConformStructure;

public class HttpRequestConformer extends AbstractConformStructure {
	protected HttpServletRequest request;
	protected ConformValue params;
	
	public HttpRequestConformer(HttpServletRequest request){
		this.request = request;
		this.params = new AbstractConformStructure() {
			public Object value() {
				return HttpRequestConformer.this.request;
			}
			
			// Gives only the first value of a repeated parameter, since getParameter does so; a
			// missing parameter yields null.
			public Object subvalue(String name) throws Exception {
				return HttpRequestConformer.this.request.getParameter(name);
			}
			
			public boolean asBoolean() throws Exception {
				return true;
			}
		};
	}
	

	public boolean asBoolean() {
		return true;
	}


	/**
	 * Names are compared case-sensitively. An unknown name falls through to request.getAttribute,
	 * so an attribute that shares a fixed name, for example method, can't be reached here.
	 */
	public Object subvalue(String name) {
		if (name.equals("cookies"))
			return request.getCookies();
		if (name.equals("contentType"))
			return request.getContentType();
		if (name.equals("contentLength"))
			return new Integer(request.getContentLength());
		if (name.equals("characterEncoding"))
			return request.getCharacterEncoding();
		if (name.equals("uri"))
			return request.getRequestURI();
		if (name.equals("url"))
			return request.getRequestURL();
		if (name.equals("contextPath"))
			return request.getContextPath();
		if (name.equals("method"))
			return request.getMethod();
		if (name.equals("authType"))
			return request.getAuthType();
		if (name.equals("pathInfo"))
			return request.getPathInfo();
		if (name.equals("queryString"))
			return request.getQueryString();
		if (name.equals("protocol"))
			return request.getProtocol();
		if (name.equals("remoteAddr"))
			return request.getRemoteAddr();
		if (name.equals("remoteHost"))
			return request.getRemoteHost();
		if (name.equals("remoteUser"))
			return request.getRemoteUser();
		if (name.equals("scheme"))
			return request.getScheme();
		if (name.equals("serverName"))
			return request.getServerName();
		if (name.equals("serverPort"))
			return new Integer(request.getServerPort());
		if (name.equals("servletPath"))
			return request.getServletPath();
		// Exposed under the name referrer but read from the Referer header.
		if (name.equals("referrer"))
			return request.getHeader("Referer");
		if (name.equals("params"))
			return params;
		return request.getAttribute(name);
	}

	public Object value() {
		return request;
	}


	public void set(HttpServletRequest request) {
		this.request = request;
	}

}
