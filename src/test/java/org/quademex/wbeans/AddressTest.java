/*
 * Tests Address: derive keeps only the parts chosen by a bit mask, getTop and isTop, changeTarget
 * building a bean path from a bean tree, and equals and hashCode when parts are null.
 */
package org.quademex.wbeans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.quademex.wbeans.impl.DefaultTopWBean;

public class AddressTest {
	/**
	 * Shared address with every part set: position /p, bean path a then b, top class Top, method
	 * m, suffix s.
	 */
	Address a = new Address("/p", new String[] {"a", "b"}, "Top", "m", "s");

	@Test
	public void derivesByMask() {
		// Only position and method are in the mask, so the derived address has an empty bean path
		// array and a null top class and suffix.
		Address d = a.derive(Address.ADDRESS_POSITION | Address.ADDRESS_METHOD);
		assertEquals("/p", d.getPosition());
		assertEquals(0, d.getBeanPath().length);
		assertNull(d.getTopClass());
		assertEquals("m", d.getMethod());
		assertNull(d.getSuffix());
		// getTop keeps position and top class and drops the rest; isTop holds for it but not for
		// the full address a.
		Address top = a.getTop();
		assertTrue(top.isTop());
		assertFalse(a.isTop());
		assertEquals(new Address("/p", null, "Top", null, null), top);
	}

	@Test
	public void changesTargetFromRootDown() {
		DefaultTopWBean root = new DefaultTopWBean();
		root.setName("root");
		DefaultTopWBean mid = new DefaultTopWBean();
		mid.setName("mid");
		root.addChild(mid);
		DefaultTopWBean leaf = new DefaultTopWBean();
		leaf.setName("leaf");
		mid.addChild(leaf);
		// The path runs from the root down to the target and leaves out the root's own name: leaf
		// under mid under root gives mid then leaf, and root itself gives an empty path.
		assertArrayEquals(new String[] {"mid", "leaf"}, a.changeTarget(leaf).getBeanPath());
		assertEquals(0, a.changeTarget(root).getBeanPath().length);
	}

	@Test
	public void comparesNullParts() {
		// n keeps only the bean path, so it equals a new address with the same path and null
		// elsewhere, and both have the same hash code.
		Address n = a.derive(Address.ADDRESS_BEAN_PATH);
		Address m = new Address(null, new String[] {"a", "b"}, null, null, null);
		assertEquals(n, m);
		assertEquals(n.hashCode(), m.hashCode());
		// A top class or suffix set on one side only makes the addresses unequal; the top class
		// case is checked in both directions.
		assertFalse(n.equals(a.derive(Address.ADDRESS_BEAN_PATH | Address.ADDRESS_TOP_CLASS)));
		assertFalse(a.derive(Address.ADDRESS_BEAN_PATH | Address.ADDRESS_TOP_CLASS).equals(n));
		assertFalse(n.equals(a.derive(Address.ADDRESS_BEAN_PATH | Address.ADDRESS_SUFFIX)));
		assertFalse(a.equals(a.changePosition("/q")));
	}
}
