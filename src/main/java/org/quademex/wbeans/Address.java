/*
 * Value naming a bean target: a position, a top class, a path of child names below the top bean, a
 * web method and a suffix. The constructor turns a null path into an empty array and a null method
 * into an empty string, so equals, hashCode and isTop never test those for null. No method here
 * changes a field after construction: derive keeps only the parts picked by a bit mask, and each
 * change method builds a new address with one part replaced.
 */
package org.quademex.wbeans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An address of the bean in the view.
 * 
 */
public class Address implements Serializable {
    /**
     * Shared zero-length array stored in place of a null bean path.
     */
    private static final String[] emptyPath = new String[0];

	/**
	 * Each part flag is a distinct bit, so flags can be OR-ed together into a derive mask.
	 */
	public static final int ADDRESS_POSITION = 1;
	public static final int ADDRESS_TOP_CLASS = 2;
	public static final int ADDRESS_BEAN_PATH = 4;
	public static final int ADDRESS_METHOD = 8;
	public static final int ADDRESS_SUFFIX = 16;
	protected Object position;
    protected String[] beanPath;
	protected String topClass;
	protected String method;
	protected Object suffix;

    public Address(Object position, String[] beanPath, String topClass, String method, Object suffix) {
        super();
        this.position = position;
        this.beanPath = beanPath == null ? emptyPath : beanPath;
        this.topClass = topClass;
        this.method = method == null ? "" : method;
        this.suffix = suffix;
    }

    /**
     * Position, topClass and suffix may be null (derive() leaves out what its mask lacks); two
     * nulls are equal.
     */
    public boolean equals(Object adr) {
        if (!(adr instanceof Address))
            return false;
        Address addr = (Address) adr;

        // Lengths are checked first so the element loop below stays in bounds for both paths.
        if (beanPath.length != addr.beanPath.length)
            return false;
        if (topClass == null ? addr.topClass != null : !topClass.equals(addr.topClass))
            return false;
        if (!method.equals(addr.method))
            return false;
		if(position!=null || addr.position!=null) {
			if(position==null || addr.position==null)
				return false;
			if(!position.equals(addr.position))
				return false;
		}
		if(suffix!=null||addr.suffix!=null) {
			if(suffix==null||addr.suffix==null)
				return false;
			if(!suffix.equals(addr.suffix ))
				return false;
		}

        for (int i = 0; i < beanPath.length; i++) {
            if (!beanPath[i].equals(addr.beanPath[i]))
                return false;
        }

        return true;
    }

    /**
     * The method is left out of the hash, which is allowed because equal addresses still get equal
     * hashes.
     */
    public int hashCode() {
		int ret = position==null?0:position.hashCode();
		ret = ret*7 + (topClass==null?0:topClass.hashCode());
		for (int i = 0; i < beanPath.length; i++) {
			ret = ret*7 + beanPath[i].hashCode();
        }
		if(suffix!=null)
			ret = ret*7 + suffix.hashCode();
		return ret;
    }

    /**
     * Returns true if the address is an address to the top of the index.
     *
     * @return True if the address is an address to the top
     */
    public boolean isTop() {
        if (beanPath.length == 0)
            return true;
        return false;
    }

    /**
     * Parts whose bit is absent become null. For example, derive(ADDRESS_POSITION |
     * ADDRESS_BEAN_PATH), mask 5, keeps position and path, leaves topClass and suffix null, and
     * leaves method empty. The path array is passed on, not copied.
     */
    public Address derive(int partMask) {
        return new Address((partMask
                & ADDRESS_POSITION) != 0 ? position : null,
                (partMask & ADDRESS_BEAN_PATH) != 0 ? beanPath : null,
                (partMask & ADDRESS_TOP_CLASS) != 0 ? topClass : null,
                (partMask & ADDRESS_METHOD) != 0 ? method : null,
                (partMask & ADDRESS_SUFFIX) != 0 ? suffix : null);
    }

    /**
     * Keeps only position and top class, so the result has an empty path and isTop() returns true.
     */
    public Address getTop() {
        return derive(ADDRESS_POSITION | ADDRESS_TOP_CLASS);
    }

    /**
     * Walks from child up to the root, putting each name at the front; the root's own name is left
     * out. For a chain R, A, B, changeTarget(B) gives [A, B]; a null child or a root gives an
     * empty path.
     */
    public Address changeTarget(WBean child) {
        ArrayList p = new ArrayList();
        WBean parent = child == null ? null : child.getParent();
        while (parent != null) {
            p.add(0, child.getName());
            child = parent;
            parent = parent.getParent();
        }
        String[] newbp = (String[]) p.toArray(WBeans.EMPTY_STRING_ARRAY);
        return new Address(position, newbp, topClass, method, suffix);
    }

    public Address changeTopClass(String topClass) {
        return new Address(position, beanPath, topClass, method, suffix);
    }
    public Address changePosition(Object position) {
        return new Address(position, beanPath, topClass, method, suffix);
    }
    public Address changeSuffix(Object suffix) {
        return new Address(position, beanPath, topClass, method, suffix);
    }
    /**
     * A null m is stored as an empty string by the constructor.
     */
    public Address changeMethod(String m) {
        return new Address(position, beanPath, topClass, m, suffix);
    }
	public String[] getBeanPath() {
		return beanPath;
	}
	public Object getPosition() {
		return position;
	}
	public String getTopClass() {
		return topClass;
	}
	
	public String getMethod() {
		return method;
	}
	public Object getSuffix() {
		return suffix;
	}
}
