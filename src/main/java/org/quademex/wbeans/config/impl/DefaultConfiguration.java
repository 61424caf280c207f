/*
 * Combines several ConfigurationStores mounted at paths of a StoreNode tree, consulting them in
 * the order of the stores list. A lookup walks the path down the mount tree and all stores at
 * once; a store joins the walk at its mount point, so a store mounted at "x" sees "x.y" as its own
 * "y". The first store in list order that reached a node answers. Results of get are kept in an
 * access-ordered cache, which addStore clears. Placeholders in strings are resolved by the
 * escapers, in the order they were added.
 */
package org.quademex.wbeans.config.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.quademex.wbeans.config.ConfigPath;
import org.quademex.wbeans.config.Configuration;
import org.quademex.wbeans.config.ConfigurationStore;
import org.quademex.wbeans.config.Escaper;

public class DefaultConfiguration extends AbstractConfiguration {

	/**
	 * Position in this list is a store's priority and its slot in the values arrays used by
	 * tranverse.
	 */
	ArrayList stores=new ArrayList();
	StoreNode root=new StoreNode();
	
	int maxCacheSize;
	/**
	 * The third argument true orders entries by access, and removeEldestEntry drops the least
	 * recently used entry once size exceeds maxCacheSize.
	 */
	LinkedHashMap cache=new LinkedHashMap(16,0.75f,true) {
		
		protected boolean removeEldestEntry(Map.Entry eldest) {
			if (size()>maxCacheSize) return true;
			return false;
		}
		
	};
	
	ArrayList escapers=new ArrayList();
	
	public DefaultConfiguration(int cacheSize) {
		maxCacheSize=cacheSize;
	}
	
	/**
	 * With create set, a missing index is inserted with ArrayList.add, which throws
	 * IndexOutOfBoundsException if the index is past the list's size, so indexed mounts must be
	 * created in order.
	 */
	protected StoreNode findNode(ConfigPath path,boolean create) {
		StoreNode n=root;
		int cnt=path.getFragmentCount();
		for (int i=0;i<cnt;i++) {
			StoreNode m;
			ArrayList l=(ArrayList)n.subnodes.get(path.getFragmentName(i));
			if (l==null) {
				if (!create) return null;
				l=new ArrayList();
				n.subnodes.put(path.getFragmentName(i), l);
			}
			if (l.size()>path.getFragmentIndex(i)) {
				m=(StoreNode) l.get(path.getFragmentIndex(i));
			} else m=null;
			if (m==null) {
				if (!create) return null;
				l.add(path.getFragmentIndex(i), m=new StoreNode());
			}
			n=m;
		}
		return n;
	}
	
	public void addStore(ConfigPath path, ConfigurationStore store,int index) throws Exception {
		// The same store must not be listed twice, since its list position doubles as its values
		// slot.
		if (stores.indexOf(store)>=0) throw new IllegalArgumentException("Given store is already used");
		StoreNode n=findNode(path,true);
		n.stores.add(store);
		if (index<0) stores.add(store);
		else stores.add(index,store);
		// Cached results may now come from a different store, so the whole cache is cleared.
		invalidate();
	}
	
	public void invalidate() {
		synchronized (cache) {
			cache.clear();
		}
	}
	
	public void addStore(ConfigPath path, ConfigurationStore store) throws Exception {
		addStore(path, store,-1);
	}
	
	/**
	 * The lookup itself runs outside the lock, so two threads may both compute and store the same
	 * path.
	 */
	public Object get(ConfigPath path) {
		Object v;
		synchronized (cache) {
			v=cache.get(path);
		}
		if (v!=null) return v;
		v=internalGet(path);
		synchronized (cache) {
			cache.put(path,v);
		}
		return v;
	}
	
	/**
	 * Fills values with each store's node for the first cnt fragments of path, or null where that
	 * store has no such node.
	 */
	protected void tranverse(Object[] values,ConfigPath path,int cnt) {
		StoreNode n=root;
		int i=0;
		while (true) {
			if (n!=null) {
				Iterator it=n.stores.iterator();
				while (it.hasNext()) {
					ConfigurationStore st=(ConfigurationStore) it.next();
					int idx=stores.indexOf(st);
					// A store mounted here restarts at its own root, regardless of its state
					// before this level.
					values[idx]=st.root();
				}
				// past the last fragment there is no further node to descend into
				ArrayList l=i<cnt?(ArrayList)n.subnodes.get(path.getFragmentName(i)):null;
				if (l==null) n=null;
				else if (path.getFragmentIndex(i)<l.size()) {
					n=(StoreNode) l.get(path.getFragmentIndex(i));
				} else n=null;
			}
			if (i>=cnt) break;
			// Example with S mounted at the root and T at "x", for path "x.y": at level 0 S
			// descends into "x"; at level 1 T starts at its root, then both descend into "y".
			for (int j=0;j<values.length;j++) {
				ConfigurationStore st=(ConfigurationStore) stores.get(j);
				if (values[j]==null) continue;
				values[j]=st.subnode(values[j],path.getFragmentName(i),path.getFragmentIndex(i));
			}
			i++;
		}
	}
	
	public Object internalGet(ConfigPath path) {
		Object[] values=new Object[stores.size()];
		int cnt=path.getFragmentCount();
		tranverse(values,path,cnt);
		// The first store with a node wins even if its value there is null; later stores are not
		// asked.
		for (int j=0;j<values.length;j++) {
			if (values[j]==null) continue;
			ConfigurationStore st=(ConfigurationStore) stores.get(j);
			return st.get(values[j]);
		}
		return null;
	}

	
	public int sizeOf(ConfigPath path) {
		Object[] values=new Object[stores.size()];
		int cnt=path.getFragmentCount();
		// An empty path has no last fragment to count, so its size is 0.
		if (cnt<1) return 0;
		// Walks only to the parent, then asks how many entries the last name has there; the last
		// fragment's index is ignored.
		tranverse(values,path,cnt-1);
		for (int j=0;j<values.length;j++) {
			if (values[j]==null) continue;
			ConfigurationStore st=(ConfigurationStore) stores.get(j);
			int s=st.sizeOf(values[j],path.getFragmentName(cnt-1));
			// A negative size means the store has no entries of that name, so the next store is
			// tried.
			if (s>=0) return s;
		}
		return 0;
	}

	
	public ConfigPath[] subnodesOf(ConfigPath path) {
		Object[] values=new Object[stores.size()];
		int cnt=path.getFragmentCount();
		tranverse(values,path,cnt);
		for (int j=0;j<values.length;j++) {
			if (values[j]==null) continue;
			ConfigurationStore st=(ConfigurationStore) stores.get(j);
			String[] nm= st.names(values[j]);
			return generatePaths(path,nm);
		}
		return ConfigPath.EMPTY_PATH_ARRAY;
	}

	/**
	 * Each name becomes one child path with index 0; further indexed entries of a name are found
	 * through sizeOf.
	 */
	private ConfigPath[] generatePaths(ConfigPath path, String[] nm) {
		ArrayList a=new ArrayList();
		for (int i=0;i<nm.length;i++) {
			a.add(new ConfigPath(path,nm[i],0));
		}
		return (ConfigPath[]) a.toArray(ConfigPath.EMPTY_PATH_ARRAY);
	}

	
	public Configuration subconfiguration(ConfigPath path) {
		return null;
	}
	
	
	/**
	 * Replaces each {key} with the first non-null lookup from the escapers; an unknown key is
	 * dropped. "a{x}b" with x mapped to 1 gives "a1b".
	 */
	public String expand(String string) {
		StringBuffer buf=null;
		int start=0;
		int tokStart=-1;
		int i;
		for (i=0;i<string.length();i++) {
			char c=string.charAt(i);
			char d=i<string.length()-1?string.charAt(i+1):c;
			// A '{' followed by another '{', or in last position, does not open a token, and a
			// later '{' restarts the token, so "{a{b}" keeps "{a" as text.
			if (c=='{'&&d!='{') {
				if (i>0) {
					if (buf==null) buf=new StringBuffer();
					buf.append(string.substring(start,i));
				}
				tokStart=i+1;
				start=i;
			}
			// A '}' outside a token stays as text, and an unclosed "{x" is copied unchanged at the
			// end.
			if (c=='}'&&tokStart>=0) {
				if (buf==null) buf=new StringBuffer();
				String key=string.substring(tokStart,i);
				int sz=escapers.size();
				String v=null;
				for (int j=0;v==null&&j<sz;j++) {
					v=((Escaper) escapers.get(j)).lookup(key);
				}
				if (v!=null) buf.append(v);
				start=i+1;
				tokStart=-1;
			}
		}
		// No token was found, so the input is returned as it is.
		if (buf==null) return string;
		buf.append(string.substring(start,i));
		return buf.toString();
	}


	public void addEscaper(Escaper escaper) {
		escapers.add(escaper);
	}
}
