/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs.conformers;

import java.lang.reflect.Method;

/**
 * A bean's subvalues are its public getters get<Name>()/is<Name>(), else its public fields; a
 * Class's are its public static fields.
 */
public class BeanConformer extends AbstractConformStructure {
	protected Object bean;

	public BeanConformer(Object bean) {
		this.bean = bean;
	}

	public void set(Object bean) {
		this.bean = bean;
	}

	public Object value() {
		return bean;
	}

	/**
	 * Null for a null bean or when nothing of that name can be read.
	 */
	public Object subvalue(String name) {
		if (bean == null || name.length() == 0)
			return null;
		try {
			if (bean instanceof Class)
				return ((Class) bean).getField(name).get(null);
			String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			Method[] methods = bean.getClass().getMethods();
			for (int i = 0; i < methods.length; i++) {
				String n = methods[i].getName();
				if (methods[i].getParameterTypes().length == 0
						&& (n.equals("get" + cap) || n.equals("is" + cap)))
					return methods[i].invoke(bean, new Object[0]);
			}
			return bean.getClass().getField(name).get(bean);
		} catch (Exception e) {
			return null;
		}
	}
}
