/*
 * Builds every typed getter on the single abstract get(ConfigPath). A wrapper-returning getter
 * gives null when the value is missing or cannot be converted, and each primitive getter turns
 * that null into its default. Values that already have the target wrapper type are returned as
 * they are; any other value is converted through its toString text.
 */
package org.quademex.wbeans.config.impl;

import org.quademex.wbeans.config.ConfigPath;
import org.quademex.wbeans.config.Configuration;

public abstract class AbstractConfiguration implements Configuration {

	public String getString(ConfigPath path) {
		Object o=get(path);
		if (o==null) return null;
		return o.toString();
	}
	
	public String getString(ConfigPath path,String def) {
		Object o=get(path);
		if (o==null) return def;
		return o.toString();
	}

	/**
	 * Parses base 10 only, so "0x10" or "1.5" yields null and getInt falls back to its default.
	 */
	public Integer getInteger(ConfigPath path) {
		Object o=get(path);
		if (o instanceof Integer) return (Integer) o;
		if (o==null) return null;
		String str=o.toString();
		try {
			return new Integer(Integer.parseInt(str,10));
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	
	public Long getLong(ConfigPath path) {
		Object o=get(path);
		if (o==null) return null;
		if (o instanceof Long) return (Long) o;
		String str=o.toString();
		try {
			return new Long(Long.parseLong(str,10));
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	
	public Double getDouble(ConfigPath path) {
		Object o=get(path);
		if (o instanceof Double) return (Double) o;
		if (o==null) return null;
		String str=o.toString();
		try {
			return new Double(Double.parseDouble(str));
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	
	/**
	 * Only "0", "" and "false" in any case are false; every other text, "no" included, counts as
	 * true.
	 */
	public Boolean getBoolean(ConfigPath path) {
		Object o=get(path);
		if (o instanceof Boolean) return (Boolean) o;
		if (o==null) return null;
		String str=o.toString();
		if ("0".equals(str)) return Boolean.FALSE;
		if ("false".equalsIgnoreCase(str)) return Boolean.FALSE;
		if ("".equals(str)) return Boolean.FALSE;
		return Boolean.TRUE;
	}

	
	public int getInt(ConfigPath path,int def) {
		Integer i=getInteger(path);
		if (i==null) return def;
		return i.intValue();
	}
		
	public long getLng(ConfigPath path,long def) {
		Long l=getLong(path);
		if (l==null) return def;
		return l.longValue();
	}
		
	public double getDbl(ConfigPath path,double def) {
		Double d=getDouble(path);
		if (d==null) return def;
		return d.doubleValue();
	}
		
	public boolean getBool(ConfigPath path,boolean def) {
		Boolean b=getBoolean(path);
		if (b==null) return def;
		return b.booleanValue();
	}
		
	public abstract Object get(ConfigPath path);
	public abstract int sizeOf(ConfigPath path);
	public abstract ConfigPath[] subnodesOf(ConfigPath path);
	public abstract Configuration subconfiguration(ConfigPath path);
	public abstract String expand(String string);
	
}
