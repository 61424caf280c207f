/*
 * Checks static helpers of WBeans: escapeHtml with a map of per-tag rules, URL encoding, SQL
 * quoting, int and locale parsing, and fillMap refusing an empty prefix.
 */
package org.quademex.wbeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.quademex.wbeans.app.FakeRequest;
import org.quademex.wbeans.impl.DefaultArgumentConverter;
import org.quademex.wbeans.impl.DefaultArgumentSource;

public class WBeansTest {

	@Test
	public void escapesHtml() {
		// Tag rules: FALSE leaves b unescaped, TRUE escapes i, and an EscapeCtrl decides for each
		// tag; here an a tag is escaped only when it has an href attribute.
		Map tags = new HashMap();
		tags.put("b", Boolean.FALSE);
		tags.put("i", Boolean.TRUE);
		tags.put("a", new WBeans.EscapeCtrl() {
			public boolean shouldEscape(String tagName, Map attributes) {
				return attributes.containsKey("href");
			}
		});
		// u has no rule and is escaped because the last argument is true, while the bare trailing
		// ampersand is kept as it is.
		assertEquals("<b>x</b>&lt;i&gt;y&lt;/i&gt;&lt;a href=&quot;u&quot;&gt;z</a>&lt;u&gt;&",
				WBeans.escapeHtml("<b>x</b><i>y</i><a href=\"u\">z</a><u>&", tags, true));
		// With false, a tag that has no rule passes through unescaped.
		assertEquals("<u>x</u>", WBeans.escapeHtml("<u>x</u>", tags, false));
		// an unescaped tag loses its attributes; a '<' that no tag closes is text
		assertEquals("<b>x</b> 1 &lt; 2", WBeans.escapeHtml("<b onclick=\"f()\">x</b> 1 < 2", tags, true));
	}

	@Test
	public void convertsText() {
		// A space becomes +, & becomes %26 and ü becomes its two UTF-8 bytes in lower-case hex,
		// while $ stays as it is.
		assertEquals("a+b%26%c3%bc$", WBeans.encodeUrl("a b&\u00fc$", "UTF-8"));
		assertEquals("it''s", WBeans.escapeSql("it's"));
		// toInt accepts a leading blank and a minus sign; text with trailing non-digits such as
		// 1x, and null, give the default.
		assertEquals(-12, WBeans.toInt(" -12", 0));
		assertEquals(7, WBeans.toInt("1x", 7));
		assertEquals(3, WBeans.toInt((String) null, 3));
		// toLocale splits language and country at the underscore, and null gives null.
		assertEquals(new Locale("de", "AT"), WBeans.toLocale("de_AT"));
		assertNull(WBeans.toLocale(null));
		try {
			WBeans.fillMap(new DefaultArgumentSource(FakeRequest.context("/", new HashMap()),
					new DefaultArgumentConverter()), "", true);
			fail("an empty prefix must be refused");
		} catch (IllegalArgumentException e) {
		}
	}
}
