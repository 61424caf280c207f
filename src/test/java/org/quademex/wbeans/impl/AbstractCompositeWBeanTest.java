/*
 * Tests composite beans with a Leaf that records the web method it ran, elects itself as renderer
 * only when built to, and forgets the method on reset. It checks that child names are unique, that
 * dispatch follows the bean path, that renderer election works, and that reset reaches the leaves.
 */
package org.quademex.wbeans.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.quademex.wbeans.Address;
import org.quademex.wbeans.Context;
import org.quademex.wbeans.WBean;

public class AbstractCompositeWBeanTest {

	static class Leaf extends AbstractWBean {
		String ran;
		boolean renders;

		Leaf(String name, boolean renders) {
			setName(name);
			this.renders = renders;
		}

		/**
		 * Returns true for any method name, so every dispatch that reaches a Leaf is handled.
		 */
		protected boolean executeWebMethod(Context ctx, String method) {
			ran = method;
			return true;
		}

		public WBean electRenderer(Context ctx) {
			return renders ? this : null;
		}

		/**
		 * The no-argument reset; the test expects top.reset(ctx) to reach it through mid.
		 */
		public void reset() {
			ran = null;
		}
	}

	@Test
	public void refusesSecondBeanUnderName() {
		DefaultTopWBean top = new DefaultTopWBean();
		Leaf a = new Leaf("a", false);
		top.addChild(a);
		// The same instance added again is accepted; a different bean with the same name throws,
		// and the first one stays registered.
		top.addChild(a);
		try {
			top.addChild(new Leaf("a", false));
			fail("a second bean named a must be refused");
		} catch (IllegalArgumentException e) {
		}
		assertSame(a, top.getChild("a"));
	}

	@Test
	public void dispatchesAlongPathAndElectsRenderer() throws Exception {
		DefaultTopWBean top = new DefaultTopWBean();
		DefaultTopWBean mid = new DefaultTopWBean();
		mid.setName("mid");
		top.addChild(mid);
		Leaf quiet = new Leaf("quiet", false);
		Leaf leaf = new Leaf("leaf", true);
		mid.addChild(quiet);
		mid.addChild(leaf);
		Context ctx = new Context();
		ctx.setAddress(new Address(null, new String[] {"mid", "leaf"}, "T", "go", null));
		// Dispatch starts at index 0 of the bean path: top passes to mid, mid passes to leaf, and
		// leaf runs go and returns true.
		assertTrue(top.dispatch(ctx, 0));
		assertEquals("go", leaf.ran);
		ctx.setAddress(new Address(null, new String[] {"mid", "none"}, "T", "go", null));
		// An unknown last name in the path gives false rather than throwing.
		assertFalse(top.dispatch(ctx, 0));
		// quiet returns null and leaf returns itself, so the election from top ends with leaf.
		assertSame(leaf, top.electRenderer(ctx));
		top.reset(ctx);
		assertEquals(null, leaf.ran);
	}
}
