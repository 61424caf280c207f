/*
 * Reads servlet request parameters into indexed argument materials, parsing names of the form
 * name[index].sub:value. All parameters are parsed once, on the first query, into a map from base
 * name to a map of index to AM plus a "sizeof" entry; getArgument, sizeOf, hasArgument and
 * listArguments all read that cache.
 */
package org.quademex.wbeans.impl;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.quademex.wbeans.ArgumentConverter;
import org.quademex.wbeans.ArgumentMaterial;
import org.quademex.wbeans.Context;
import org.quademex.wbeans.WBeans;

public class DefaultArgumentSource extends AbstractArgumentSource {

	protected HttpServletRequest request;

	/**
	 * Holds one argument's default value and named subvalues; a null or empty sub name sets the
	 * default.
	 */
	static class AM implements ArgumentMaterial {

		Map struct;

		String def;

		public String getDefaultValue() {
			return def;
		}

		public String getSubvalue(String name) {
			if (struct == null)
				return null;
			if (name == null || name.length() == 0)
				return def;
			return (String) struct.get(name);
		}

		void set(String name, String value) {
			if (name == null || name.length() == 0)
				def = value;
			if (struct == null)
				struct = new HashMap();
			struct.put(name, value);

		}

	}

	public DefaultArgumentSource(Context ctx, ArgumentConverter converter) {
		super(ctx, converter);
		this.request = ctx.getRequest();
	}

	Map extract;

	Set names;

	private void updateArgument(Map arg, int index, String sub, String value) {
		// sizeof is one past the highest index seen, so setting only index 3 gives size 4 with
		// indexes 0 to 2 absent.
		Integer size = (Integer) arg.get("sizeof");
		AM am = (AM) arg.get(new Integer(index));
		if (am == null) {
			am = new AM();
			arg.put(new Integer(index), am);
			if (index >= size.intValue())
				arg.put("sizeof", new Integer(index + 1));
		}
		am.set(sub, value);
	}

	// parameter names have the form name[index].sub:value, each part after name optional
	private void extractValues() {
		if (extract != null)
			return;
		extract = new HashMap();
		names = new HashSet();
		for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
			String s = (String) e.nextElement();
			// The appended NUL char is a final delimiter, so the last part is cut at the end of
			// the name.
			char[] chars = (s + '\0').toCharArray();
			String sub = null;
			String value = null;
			String index = null;
			String name = null;
			int si = -1;
			int vi = -1;
			int ii = -1;

			for (int i = 0; i < chars.length; i++) {
				// E.g. "items[2].name" cuts name "items" at '[', index "2" at ']' and sub "name"
				// at the trailing NUL.
				if (chars[i] == '\0' || chars[i] == '.' || chars[i] == ':' || chars[i] == '[') {
					if (name == null) {
						name = new String(chars, 0, i);
					} else {
						if (si > 0)
							sub = new String(chars, si, i - si);
						if (vi > 0)
							value = new String(chars, vi, i - vi);
						// a part, once cut, is not cut again at a later delimiter
						si = vi = -1;
					}
					// ':' ends the sub, so it is not cut again up to the end
					if (chars[i] == ':') {
						vi = i + 1;
						si = -1;
					}
					if (chars[i] == '.')
						si = i + 1;
					if (chars[i] == '[')
						ii = i + 1;
				} else {
					if (chars[i] == ']'&&ii >= 0) {
						index = new String(chars, ii, i - ii);
					}
				}
			}
			names.add(name);
			Map arg = (Map) extract.get(name);
			if (arg == null) {
				arg = new HashMap();
				arg.put("sizeof", new Integer(0));
				extract.put(name, arg);
			}
			// An indexed name carries one value; a value given after ':' in the name replaces the
			// parameter's own value.
			if (index != null) {
				if (value == null) {
					value = request.getParameter(s);
				}
				int idx = WBeans.toInt(index, 0);
				updateArgument(arg, idx, sub, value);
			} else {
				// Without an index, a repeated parameter's values fill indexes 0, 1 and on in
				// order; a ':' value overrides every one of them.
				String[] v = request.getParameterValues(s);
			for (int i = 0; i < v.length; i++) 
				updateArgument(arg, i, sub, value == null ? v[i] : value);
			}

		}
	}

	// it is up to use wisely - arg index starts with 0
	protected ArgumentMaterial getArgument(String name, int index) {
		extractValues();
		Map args = (Map) extract.get(name);
		if (args == null)
			return null;
		return (ArgumentMaterial) args.get(new Integer(index));
	}

	public int sizeOf(String name) {
		extractValues();
		Map args = (Map) extract.get(name);
		if (args == null)
			return 0;
		return ((Integer) args.get("sizeof")).intValue();
	}

	public boolean hasArgument(String name, int index) {
		if (getArgument(name, index) != null)
			return true;
		return false;
	}

	public Collection listArguments() {
		extractValues();
		return names;
	}

}
