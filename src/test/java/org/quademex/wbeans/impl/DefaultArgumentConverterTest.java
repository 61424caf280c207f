/*
 * Builds an argument source from name and value pairs and checks how the default converter turns
 * text into Boolean, Integer, Date, Double and Float, including the inputs that give null.
 */
package org.quademex.wbeans.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * The converter as the argument source hands it the request's values.
 */
public class DefaultArgumentConverterTest {

	@Test
	public void convertsValues() throws Exception {
		DefaultArgumentSource s = DefaultArgumentSourceTest.source(new String[] {"no", "No", "f", "FALSE", "z", "0", "e", "", "on", "off",
				"big", "2147483647", "i", " -42", "x", "4x", "d1", "3.4.2020", "d2", "2020/04/03",
				"d2._pattern", "yyyy/MM/dd", "d3.day", "3", "d3.month", "3", "d3.year", "2020", "d4", "soon", "nan", "one"});
		// No, FALSE, 0 and the empty string all give FALSE, and on gives TRUE.
		String[] falses = {"no", "f", "z", "e"};
		for (int i = 0; i < falses.length; i++)
			assertEquals(falses[i], Boolean.FALSE, s.getBoolean(falses[i]));
		assertEquals(Boolean.TRUE, s.getBoolean("on"));
		assertNull(s.getInteger("big"));
		// 4x and the empty string give null, while a leading blank and a sign are accepted, giving
		// -42.
		assertNull(s.getInteger("x"));
		assertNull(s.getInteger("e"));
		assertEquals(new Integer(-42), s.getInteger("i"));
		Date day = new SimpleDateFormat("yyyy-MM-dd").parse("2020-04-03");
		// 3.4.2020 is read day first, d2 uses its own pattern taken from d2._pattern, and d3 is
		// built from its day, month and year subvalues; all three give the same day.
		assertEquals(day, s.getDate("d1"));
		assertEquals(day, s.getDate("d2"));
		assertEquals(day, s.getDate("d3"));
		// Text that is no date, and empty text, give null.
		assertNull(s.getDate("d4"));
		assertNull(s.getDate("e"));
		// The value under nan is the text one, which is no number, so both Double and Float give
		// null.
		assertNull(s.get(Double.class, "nan"));
		assertNull(s.get(Float.class, "nan"));
	}
}
