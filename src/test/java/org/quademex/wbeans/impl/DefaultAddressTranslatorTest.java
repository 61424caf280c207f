/*
 * Tests DefaultAddressTranslator decoding request URIs into addresses, and encoding addresses with
 * map or string parameters back into URIs, including the path a template value takes through
 * WBeanValueHandler.
 */
package org.quademex.wbeans.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.quademex.wbeans.Address;
import org.quademex.wbeans.Context;
import org.quademex.wbeans.app.FakeRequest;
import org.quademex.wbeans.tfs.WBeanEnvironment;
import org.quademex.wbeans.tfs.WBeanValueHandler;

public class DefaultAddressTranslatorTest {
	DefaultAddressTranslator t = new DefaultAddressTranslator();

	Address decode(String uri) {
		// Only the request URI matters for decoding here, so the parameter map is empty.
		return t.decodeAddress(FakeRequest.context(uri, new HashMap()));
	}

	@Test
	public void decodesUri() {
		// /ctx is the position, Top the top class, the parts after each $ the bean path and the
		// part after - the method; the $ and - in the query add nothing to either.
		Address a = decode("/ctx/Top$a$b-save?x-y$z");
		assertEquals("/ctx", a.getPosition());
		assertEquals("Top", a.getTopClass());
		assertArrayEquals(new String[] {"a", "b"}, a.getBeanPath());
		assertEquals("save", a.getMethod());
		// With no context path the position is empty. The ;jsessionid part is cut off, so its -
		// adds no method and the method is empty.
		a = decode("/Top$a;jsessionid=1-2");
		assertEquals("", a.getPosition());
		assertArrayEquals(new String[] {"a"}, a.getBeanPath());
		assertEquals("", a.getMethod());
		// Nothing after the last slash means no top class, and decoding gives null.
		assertNull(decode("/ctx/"));
	}

	@Test
	public void encodesAddress() throws Exception {
		Context ctx = FakeRequest.context("/", new HashMap());
		Address a = new Address("/ctx", new String[] {"a", "b"}, "Top", "save", null);
		Map m = new LinkedHashMap();
		m.put("k", "a b");
		m.put("z", "&\u00fc");
		// Map parameters follow the map's order, which a LinkedHashMap keeps, and their values are
		// URL-encoded, with ü as its UTF-8 bytes to match the fake request's encoding.
		assertEquals("/ctx/Top$a$b-save?k=a+b&z=%26%c3%bc", t.encodeAddress(ctx, a, m));
		// A string of parameters goes after ? as given; the top address contributes only position
		// and class.
		assertEquals("/ctx/Top?x=1", t.encodeAddress(ctx, a.getTop(), "x=1"));
		// An empty parameter string adds no ? at all.
		assertEquals("/ctx/Top$a$b-save", t.encodeAddress(ctx, a, ""));
		// a template value that is an address, written with no parameters
		WBeanEnvironment env = new WBeanEnvironment();
		env.context = ctx;
		env.writer = new StringWriter();
		// processValue encodes the address through the context's translator, so it is set on the
		// context first.
		ctx.setTranslator(t);
		new WBeanValueHandler().processValue(env, a, null);
		assertEquals("/ctx/Top$a$b-save", env.writer.toString());
	}
}
