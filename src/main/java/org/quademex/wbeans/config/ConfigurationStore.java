/*
 * Lets a configuration walk one source through opaque node objects: root, then subnode per
 * fragment, then get.
 */
package org.quademex.wbeans.config;

public interface ConfigurationStore {

	public abstract Object root();
	public abstract Object get(Object node);
	public abstract Object subnode(Object node,String name,int index);
	public abstract int sizeOf(Object node,String name);
	public abstract String[] names(Object node);
}
