/*
 * Turns request argument material into a value of the requested type: text types are parsed from
 * the default value, dates may instead be built from subvalues, and file data is looked up in the
 * request. Unsupported types, missing material and text that fails to parse give null.
 */
package org.quademex.wbeans.impl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.quademex.wbeans.ArgumentConverter;
import org.quademex.wbeans.ArgumentMaterial;
import org.quademex.wbeans.Context;
import org.quademex.wbeans.FileData;
import org.quademex.wbeans.WBeans;
import org.quademex.wbeans.servlet.RequestFileData;

public class DefaultArgumentConverter implements ArgumentConverter {
	public Object convert(Context ctx, Class targetType, ArgumentMaterial am, String pattern) {
		if (am == null)
			return null;
		// Wrapper types are matched exactly, so a primitive class such as int.class gets null;
		// file data accepts any FileData subtype.
		if (targetType.equals(String.class))
			return am.getDefaultValue();
		else if (targetType.equals(Boolean.class))
			return convertBoolean(am.getDefaultValue());
		else if (targetType.equals(Integer.class))
			return convertInteger(am.getDefaultValue());
		else if (targetType.equals(Double.class))
			return convertDouble(am.getDefaultValue());
		else if (targetType.equals(Float.class))
			return convertFloat(am.getDefaultValue());
		else if (targetType.equals(Date.class))
			return convertDate(am, pattern);
		else if (FileData.class.isAssignableFrom(targetType))
			return RequestFileData.decodeFileData(ctx.getRequest(), am.getDefaultValue());
		else
			return null;
	}

	public Object convertInteger(String textValue) {
		// Empty or null text means no value.
		if (textValue == null || textValue.length() == 0)
			return null;
		// Integer.MAX_VALUE is the fallback given to toInt, and any result equal to it becomes
		// null.
		int res = WBeans.toInt(textValue, Integer.MAX_VALUE);
		if (res == Integer.MAX_VALUE)
			return null;
		return new Integer(res);
	}

	public Object convertDouble(String textValue) {
		if (textValue == null || textValue.length() == 0)
			return null;
		// Unparsable text yields null, as for integers; Double.MAX_VALUE is treated as no value.
		double res;
		try {
			// Double.valueOf also accepts forms such as "1e3" or "NaN", which pass through as
			// values.
			res = Double.valueOf(textValue).doubleValue();
		} catch (NumberFormatException e) {
			return null;
		}
		if (res == Double.MAX_VALUE)
			return null;
		return new Double(res);
	}

	public Object convertFloat(String textValue) {
		if (textValue == null || textValue.length() == 0)
			return null;
		// Unparsable text yields null; Float.MAX_VALUE is treated as no value.
		float res;
		try {
			res = Float.valueOf(textValue).floatValue();
		} catch (NumberFormatException e) {
			return null;
		}
		if (res == Float.MAX_VALUE)
			return null;
		return new Float(res);
	}

	public Boolean convertBoolean(String textValue) {
		// No text, empty, "0", "no" and "false" (any case) are false; every other text, such as
		// "off", is true.
		if (textValue == null || textValue.equalsIgnoreCase(""))
			return Boolean.FALSE;
		if (textValue.equalsIgnoreCase("0"))
			return Boolean.FALSE;
		if (textValue.equalsIgnoreCase("no"))
			return Boolean.FALSE;
		if (textValue.equalsIgnoreCase("false"))
			return Boolean.FALSE;
		return Boolean.TRUE;
	}

	public Date convertDate(ArgumentMaterial am, String pattern) {
		String textValue = am.getDefaultValue();
			// Without a single text value the date is assembled from subvalues, each falling back
			// to 0 through toInt.
			if (textValue == null) {
				int day = WBeans.toInt(am.getSubvalue("day"), 0);
				int month = WBeans.toInt(am.getSubvalue("month"), 0);
				int year = WBeans.toInt(am.getSubvalue("year"), 0);
				int hour = WBeans.toInt(am.getSubvalue("hour"), 0);
				int second = WBeans.toInt(am.getSubvalue("second"), 0);
				int minute = WBeans.toInt(am.getSubvalue("minute"), 0);
				Calendar cd = new GregorianCalendar();
				// clear() drops the current time, so fields not set below, such as milliseconds,
				// are zero.
				cd.clear();
				// Calendar months count from 0, so subvalue month 2 means March; the calendar is
				// lenient, so day 0 rolls back to the previous month's last day.
				cd.set(year, month, day, hour, minute, second);
				return cd.getTime();
			} else {
			if (textValue.length() == 0)
				return null;
			String p = pattern;
			// Without a pattern, day, month and four-digit year separated by dots are expected.
			if (p == null || p.length() == 0)
				p = "d.M.yyyy";
			SimpleDateFormat df = new SimpleDateFormat(p);
			try {
				// parse need not consume the whole text, so characters after a valid date are
				// ignored.
				return df.parse(textValue);
			} catch (ParseException e) {
				return null;
			}
		}
	}
}
