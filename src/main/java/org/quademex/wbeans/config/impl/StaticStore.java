/*
 * Holds configuration values in memory as a tree of Node objects filled through add. Each node
 * maps a name to a list of child nodes by index, which is how subnode, sizeOf and names walk it.
 * String values are passed through the configuration's expand on every get, so placeholders are
 * resolved at read time.
 */
package org.quademex.wbeans.config.impl;

import java.util.ArrayList;
import java.util.HashMap;

import org.quademex.wbeans.WBeans;
import org.quademex.wbeans.config.ConfigPath;
import org.quademex.wbeans.config.Configuration;
import org.quademex.wbeans.config.ConfigurationStore;

public class StaticStore implements ConfigurationStore {

	static class Node {
		HashMap names=new HashMap();
		Object value;
	}
	
	Node root=new Node();
	Configuration config;
	
	public StaticStore(Configuration config) {
		this.config=config;
	}
	
	/**
	 * As in DefaultConfiguration.findNode, creating an index beyond a list's size throws, so
	 * indexed entries must be added in order.
	 */
	protected Node findNode(ConfigPath path,boolean create) {
		Node n=root;
		int cnt=path.getFragmentCount();
		for (int i=0;i<cnt;i++) {
			Node m;
			ArrayList l=(ArrayList)n.names.get(path.getFragmentName(i));
			if (l==null) {
				if (!create) return null;
				l=new ArrayList();
				n.names.put(path.getFragmentName(i), l);
			}
			if (l.size()>path.getFragmentIndex(i)) {
				m=(Node) l.get(path.getFragmentIndex(i));
			} else m=null;
			if (m==null) {
				if (!create) return null;
				l.add(path.getFragmentIndex(i), m=new Node());
			}
			n=m;
		}
		return n;
	}

	
	public void add(ConfigPath path,Object value) {
		Node n=findNode(path,true);
		n.value=value;
	}
	
	
	public Object root() {
		return root;
	}

	public Object get(Object node) {
		Object v=((Node)node).value;
		if (v instanceof String) v=config.expand((String)v);
		return v;
	}

	public Object subnode(Object node, String name, int index) {
		ArrayList l=(ArrayList) ((Node)node).names.get(name);
		if (l==null) return null;
		if (l.size()<=index) return null;
		return l.get(index);
	}

	/**
	 * Returns -1 when the name is absent, so DefaultConfiguration.sizeOf moves on to the next
	 * store.
	 */
	public int sizeOf(Object node, String name) {
		ArrayList l=(ArrayList) ((Node)node).names.get(name);
		if (l==null) return -1;
		else return l.size();
	}

	/**
	 * Names come from a HashMap, so their order is unspecified.
	 */
	public String[] names(Object node) {
		return (String[]) ((Node)node).names.keySet().toArray(WBeans.EMPTY_STRING_ARRAY);
	}

}
