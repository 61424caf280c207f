/*
 * Maps request URIs to addresses and back: the last path segment holds the top class, then bean
 * path segments after '$' and a method after '-', while everything before the last slash becomes
 * the position. Decoding and encoding agree on these parts, and encoding can add a query string.
 */
package org.quademex.wbeans.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.quademex.wbeans.Address;
import org.quademex.wbeans.AddressTranslator;
import org.quademex.wbeans.Context;
import org.quademex.wbeans.WBeans;

public class DefaultAddressTranslator implements AddressTranslator {

	public Address decodeAddress(Context ctx) {
		String path = ctx.getRequest().getRequestURI();
		String cls = null;
		String method = null;
		String pos = "";
		ArrayList segments = new ArrayList();
		// E.g. "/app/Shop$cart$item-remove" gives position "/app", class Shop, path [cart, item]
		// and method remove; a URI with no slash keeps an empty position.
		int slash = path.lastIndexOf('/');
		if (slash >= 0) {
			pos = path.substring(0, slash);
			path = path.substring(slash + 1);
		}
		// Delimiters come back as tokens; '?' or ';' stops parsing, and the first word is always
		// the class even if '-' came before it.
		StringTokenizer tokenizer = new StringTokenizer(path, "$-?;", true);
		boolean method_flag = false;
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (token.equals("?") || token.equals(";"))
				break;
			if (token.equals("$"))
				continue;
			if (token.equals("-")) {
				method_flag = true;
				continue;
			}
			if (cls == null) {
				cls = token;
				continue;
			}
			if (method_flag) {
				method = token;
				break;
			}
			segments.add(token);
		}
		// simple sanity check
		if (cls == null || cls.length() < 1)
			return null;

		return new Address(pos, (String[]) segments.toArray(WBeans.EMPTY_STRING_ARRAY), cls, method, null);

	}

	protected void encodeAddress(StringBuffer buf, Address addr) {
		buf.append(addr.getPosition().toString());
		buf.append("/");
		buf.append(addr.getTopClass());
		String[] beanPath = addr.getBeanPath();
		for (int i = 0; i < beanPath.length; i++) {
			buf.append("$");
			buf.append(beanPath[i]);
		}
		if (addr.getMethod().length() > 0) {
			buf.append("-");
			buf.append(addr.getMethod());
		}
	}

	public String encodeAddress(Context ctx, Address addr, String urlTail) {
		StringBuffer buf = new StringBuffer();
		encodeAddress(buf, addr);
		if (urlTail != null && urlTail.length() > 0) {
			buf.append("?");
			buf.append(urlTail);
		}
		return buf.toString();
	}

	public String encodeAddress(Context ctx, Address addr, Map params) {
		StringBuffer buf = new StringBuffer();
		encodeAddress(buf, addr);
		boolean sep = false;
		if (params != null && !params.isEmpty()) {
			for (Iterator i = params.keySet().iterator(); i.hasNext();) {
				String key = (String) i.next();
				// Keys are appended as given; only values go through URL encoding, and each value
				// must be non-null.
				if (sep)
					buf.append('&');
				else
				buf.append('?');
				buf.append(key);
				buf.append('=');
				WBeans.encodeUrl(buf,params.get(key).toString(),ctx);
				sep = true;
			}
		}
		return buf.toString();
	}
}
