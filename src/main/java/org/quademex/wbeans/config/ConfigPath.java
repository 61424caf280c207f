/*
 * Represents a dotted path as two parallel arrays of fragment names and indices, so "a.b[2].c"
 * becomes names a, b, c with indices 0, 2, 0. A path is built by parsing text, optionally after a
 * prefix, or by appending one fragment or a whole path to another; each constructor fills both
 * arrays to the same length. equals and hashCode compare names and indices, so paths can serve as
 * map keys, and toString writes every index so its text parses back to an equal path.
 */
package org.quademex.wbeans.config;

import org.quademex.wbeans.WBeans;

public class ConfigPath {

	/**
	 * Has zero fragments, because a null path leaves both arrays at their empty defaults.
	 */
	public static ConfigPath ROOT=new ConfigPath(null);
	public static ConfigPath[] EMPTY_PATH_ARRAY=new ConfigPath[0];

	
	private static final int[] EMPTY_INT_ARRAY=new int[0];
	
	
	/**
	 * Slot i of this array and of fragmentIndices together describe fragment i.
	 */
	String[] fragmentNames=WBeans.EMPTY_STRING_ARRAY;
	int[] fragmentIndices=EMPTY_INT_ARRAY;
	
	
	/**
	 * Parses the fragment that starts at pos and stores it in slot idx, recursing first into the
	 * text after the next dot.
	 */
	private final void parse(final String txt,int pos,int idx) {
		int dot=txt.indexOf('.', pos);
		int last=dot<0?txt.length()-1:dot-1;
		int w=0;
		int ord=1;
		int index=0;
		int name=dot<0?txt.length():dot;
		
		// A trailing bracketed run of digits becomes the index, read right to left with ord as the
		// place value: "b[12]" gives 2 + 1*10 = 12. Any other character before '[' stops the loop
		// with index 0 and the full text as the name, so "a[x]" stays a name.
		if (last>pos&&txt.charAt(last)==']') {
			while (last>pos) {
				last--;
				char c=txt.charAt(last);
				if (c<'0'||c>'9') {
					if (c=='[') {
						index=w;
						name=last;
					}
					break;
				}
				w+=ord*(c-'0');
				ord=ord*10;
			}
		}
		// The arrays are sized only at the last fragment, where idx+1 is the total count; each
		// earlier level writes its slot after the recursive call returns.
		if (dot>=0) {
			parse(txt, dot+1, idx+1);
		} else {
			fragmentNames=new String[idx+1];
			fragmentIndices=new int[idx+1];
		}
		fragmentNames[idx]=txt.substring(pos,name);
		fragmentIndices[idx]=index;
	}
	
	
	public ConfigPath(final String path) {
		if (path!=null&&path.length()!=0) parse(path,0,0); 
	}
	
	public ConfigPath(final ConfigPath prefix,final String path) {
		if (path!=null&&path.length()!=0) {
			// Starting the slot count at the prefix's length places the parsed fragments after the
			// slots that the prefix copy fills below.
			parse(path,0,prefix.getFragmentCount()); 
		} else {
			fragmentNames=new String[prefix.getFragmentCount()];
			fragmentIndices=new int[prefix.getFragmentCount()];
		}
		System.arraycopy(prefix.fragmentNames, 0, fragmentNames, 0, prefix.fragmentNames.length);
		System.arraycopy(prefix.fragmentIndices, 0, fragmentIndices, 0, prefix.fragmentIndices.length);

	}
	
	public ConfigPath(final ConfigPath path,final String name,final int index) {
		int cnt=path.getFragmentCount();
		fragmentNames=new String[cnt+1];
		fragmentIndices=new int[cnt+1];
		System.arraycopy(path.fragmentNames, 0, fragmentNames, 0, path.fragmentNames.length);
		System.arraycopy(path.fragmentIndices, 0, fragmentIndices, 0, path.fragmentIndices.length);
		fragmentNames[cnt]=name;
		fragmentIndices[cnt]=index;
	}

	public ConfigPath(final ConfigPath prefix,final ConfigPath suffix) {
		fragmentNames=new String[prefix.getFragmentCount()+suffix.getFragmentCount()];
		fragmentIndices=new int[prefix.getFragmentCount()+suffix.getFragmentCount()];
		System.arraycopy(prefix.fragmentNames, 0, fragmentNames, 0, prefix.fragmentNames.length);
		System.arraycopy(suffix.fragmentNames, 0, fragmentNames, prefix.fragmentNames.length, suffix.fragmentNames.length);
		System.arraycopy(prefix.fragmentIndices, 0, fragmentIndices, 0, prefix.fragmentIndices.length);
		System.arraycopy(suffix.fragmentIndices, 0, fragmentIndices, prefix.fragmentIndices.length, suffix.fragmentIndices.length);
	}

	public int getFragmentCount() {
		return fragmentNames.length;
	}
	
	public String getFragmentName(int i) {
		return fragmentNames[i];
	}
	
	public int getFragmentIndex(int i) {
		return fragmentIndices[i];
	}
	
	public boolean equals(Object obj){
		if (obj==null) return false;
		if (!(obj instanceof ConfigPath)) return false;
		ConfigPath p=(ConfigPath) obj;
		int cnt=getFragmentCount();
		if (p.getFragmentCount()!=cnt) return false;
		for (int i=0;i<cnt;i++) {
			if (p.getFragmentIndex(i)!=getFragmentIndex(i)) return false;
			if (!p.getFragmentName(i).equals(getFragmentName(i))) return false;  
		}
		return true;
	}
	
	/**
	 * Cached hash; a hash that computes to 0 is simply recomputed on each call.
	 */
	private int hc=0;
	public int hashCode() {
		if (hc!=0) return hc;
		int cnt=getFragmentCount();
		for (int i=0;i<cnt;i++) {
			hc=hc*7+getFragmentIndex(i);
			hc=hc*7+getFragmentName(i).hashCode();
		}
		return hc;
	}
	
	/**
	 * Writes every index, even 0: "a.b[2]" prints as "a[0].b[2]".
	 */
	public String toString() {
		StringBuffer buf=new StringBuffer();
		boolean start=true;
		int cnt=getFragmentCount();
		for (int i=0;i<cnt;i++) {
			if (!start) buf.append('.');
			buf.append(getFragmentName(i));
			buf.append('[');
			buf.append(getFragmentIndex(i));
			buf.append(']');
			start=false;
		}
		return buf.toString();
	}
}
