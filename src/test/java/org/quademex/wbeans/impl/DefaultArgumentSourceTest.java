/*
 * Tests how DefaultArgumentSource splits request parameter names into a name, an index in
 * brackets, a subvalue after a dot and a value after a colon, and how repeated names become
 * indexed values.
 */
package org.quademex.wbeans.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.quademex.wbeans.ArgumentMaterial;
import org.quademex.wbeans.app.FakeRequest;

public class DefaultArgumentSourceTest {

	/**
	 * Turns a flat name, value array into the map of String arrays that FakeRequest expects,
	 * appending repeated names in order, so m, 1, m, 2 gives m with 1 and 2.
	 */
	static DefaultArgumentSource source(String[] pairs) {
		Map m = new HashMap();
		for (int i = 0; i < pairs.length; i += 2) {
			String[] v = (String[]) m.get(pairs[i]);
			String[] w = v == null ? new String[1] : new String[v.length + 1];
			if (v != null)
				System.arraycopy(v, 0, w, 0, v.length);
			w[w.length - 1] = pairs[i + 1];
			m.put(pairs[i], w);
		}
		return new DefaultArgumentSource(FakeRequest.context("/", m), new DefaultArgumentConverter());
	}

	@Test
	public void splitsNames() {
		DefaultArgumentSource s = source(new String[] {"n[0]", "a", "n[3]", "d", "d.day", "5",
				"act:save", "", "btn.x:ok", "1", "m", "1", "m", "2", "s.sub[1]", "x", "v:val[1]", ""});
		// n[0] and n[3] make n four long, and the gaps at 1 and 2 make hasArgument false.
		assertEquals(4, s.sizeOf("n"));
		assertEquals("d", s.getString("n", 3));
		assertFalse(s.hasArgument("n", 1));
		assertEquals("5", s.getRaw("d", 0).getSubvalue("day"));
		// In act:save the part after the colon is the value, so act reads save although the
		// parameter's own value is empty.
		assertEquals("save", s.getString("act"));
		ArgumentMaterial btn = s.getRaw("btn", 0);
		// In btn.x:ok the subvalue name is x with value ok; the whole x:ok is not a subvalue name.
		assertEquals("ok", btn.getSubvalue("x"));
		assertNull(btn.getSubvalue("x:ok"));
		assertEquals(2, s.sizeOf("m"));
		assertEquals("2", s.getString("m", 1));
		assertTrue(s.listArguments().contains("btn"));
		// s.sub[1] places subvalue sub at index 1 of s.
		assertEquals("x", s.getRaw("s", 1).getSubvalue("sub"));
		// v:val[1] gives v the value val at index 1, taken from the name since the parameter's
		// value is empty.
		assertEquals("val", s.getString("v", 1));
	}
}
