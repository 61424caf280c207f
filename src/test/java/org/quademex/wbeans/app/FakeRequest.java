/*
 * Builds a Context whose request is a dynamic proxy over HttpServletRequest, answering from the
 * URI and parameter map captured by the handler.
 */
package org.quademex.wbeans.app;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.quademex.wbeans.Context;

/**
 * Test helper: a Context whose request has a URI, UTF-8 and parameters (name to String[]).
 */
public class FakeRequest {

	public static Context context(final String uri, final Map params) {
		Context ctx = new Context();
		// Only getRequestURI, getCharacterEncoding and getParameterNames have fixed answers; every
		// other call goes to the lookup below.
		ctx.setRequest((HttpServletRequest) Proxy.newProxyInstance(FakeRequest.class.getClassLoader(),
				new Class[] {HttpServletRequest.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] a) {
						String n = m.getName();
						if (n.equals("getRequestURI"))
							return uri;
						if (n.equals("getCharacterEncoding"))
							return "UTF-8";
						if (n.equals("getParameterNames"))
							return Collections.enumeration(params.keySet());
						// Any other method is taken as a parameter lookup keyed by its first
						// argument. getParameter returns the first value and anything else gets
						// the whole array. A missing name makes getParameter throw
						// NullPointerException, and so does a method called with no arguments.
						String[] v = (String[]) params.get(a[0]);
						return n.equals("getParameter") ? v[0] : v;
					}
				}));
		return ctx;
	}
}
