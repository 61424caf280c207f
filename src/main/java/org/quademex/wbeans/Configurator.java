/*
 * Holds a parent-child bean pair and reports whether it can configure such a pair.
 */
package org.quademex.wbeans;

public interface Configurator {
	public boolean canConfigure(CompositeWBean parent, WBean child);
	public void setParent(CompositeWBean parent);
	public void setChild(WBean child);
	public WBean getChild();
	public CompositeWBean getParent();
}
