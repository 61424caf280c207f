package org.quademex.wbeans.tfs;

import org.quademex.tfs.conformers.BeanConformer;
import org.quademex.wbeans.CompositeWBean;
import org.quademex.wbeans.WBean;

/**
 * Wraps wbeans. Simply delegates all values to the wrapped
 * wbean, except asking the wbean for children if the wbean is composite
 */
public class WBeanConformer extends BeanConformer {
	private WBean wbean;
	private CompositeWBean composite;
	
	public WBeanConformer(WBean bean){
		// The superclass constructor already stores the bean; set() repeats that to also update
		// the composite reference.
		super(bean);
		set(bean);
	}
	
	public boolean isIterable() {
		if (composite != null)
			return true;
		return false;
	}

	public boolean isStructured() {
		return true;
	}

	public boolean asBoolean() {
		return true;
	}
	
	/**
	 * For a composite bean a non-null child takes precedence over a bean property of the same
	 * name.
	 */
	public Object subvalue(String name){
		Object ret = null;
		if (composite != null)
			ret = composite.getChild(name);
		if (ret != null)
			return ret;
		return super.subvalue(name);
	}

	/**
	 * Reusable: a conformer can be rebound to another bean, with the composite reference reset to
	 * match.
	 */
	public void set(WBean bean) {
		super.set(bean);
		if (bean instanceof CompositeWBean)
			composite = (CompositeWBean) bean;
		else
			composite = null;
		wbean = bean;
	}
	
}
