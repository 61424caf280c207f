/*
 * Checks that Context stores facilities by key. The translator and domain keys are also read
 * through getTranslator and getDomain, and any other string key works through findFacility. A
 * value of the wrong type for the translator key throws ClassCastException, a null key throws
 * IllegalArgumentException, and reset clears both known and custom keys.
 */
package org.quademex.wbeans;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.quademex.wbeans.impl.DefaultAddressTranslator;

public class ContextTest {

	@Test
	public void routesFacilities() {
		Context ctx = new Context();
		DefaultAddressTranslator t = new DefaultAddressTranslator();
		ctx.setFacility(Context.FK_ADDRESS_TRANSLATOR, t);
		assertSame(t, ctx.getTranslator());
		assertSame(t, ctx.findFacility(Context.FK_ADDRESS_TRANSLATOR));
		ctx.setFacility(Context.FK_DOMAIN_OBJECT, "domain");
		assertSame("domain", ctx.getDomain());
		ctx.setFacility("own", "x");
		assertSame("x", ctx.findFacility("own"));
		try {
			ctx.setFacility(Context.FK_ADDRESS_TRANSLATOR, "x");
			fail("a facility of the wrong type must be refused");
		} catch (ClassCastException e) {
		}
		try {
			ctx.setFacility(null, "x");
			fail("a null key must be refused");
		} catch (IllegalArgumentException e) {
		}
		ctx.reset();
		assertNull(ctx.getTranslator());
		assertNull(ctx.findFacility("own"));
	}
}
