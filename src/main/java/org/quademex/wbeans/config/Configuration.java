/*
 * Read access to a configuration tree addressed by ConfigPath: raw values, child counts and child
 * paths, typed getters that return null or a given default, and expansion of placeholders in
 * strings.
 */
package org.quademex.wbeans.config;

public interface Configuration {
	
	public abstract Object get(ConfigPath path);
	public abstract int sizeOf(ConfigPath path);
	public abstract ConfigPath[] subnodesOf(ConfigPath path);
	public abstract Configuration subconfiguration(ConfigPath path);

	public abstract String getString(ConfigPath path);
	public abstract String getString(ConfigPath path,String def);
	public abstract Integer getInteger(ConfigPath path);
	public abstract Long getLong(ConfigPath path);
	public abstract Double getDouble(ConfigPath path);
	public abstract Boolean getBoolean(ConfigPath path);

	public abstract int getInt(ConfigPath path,int def);
	public abstract long getLng(ConfigPath path,long def);
	public abstract double getDbl(ConfigPath path,double def);
	public abstract boolean getBool(ConfigPath path,boolean def);
	
	public abstract String expand(String string);
}
