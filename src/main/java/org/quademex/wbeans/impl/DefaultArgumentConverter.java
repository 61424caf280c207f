package org.quademex.wbeans.impl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.quademex.wbeans.ArgumentConverter;
import org.quademex.wbeans.ArgumentMaterial;
import org.quademex.wbeans.Context;
import org.quademex.wbeans.WBeans;
import org.quademex.wbeans.servlet.RequestFileData;

public class DefaultArgumentConverter implements ArgumentConverter {
	/**
	 * Class lookups are cached lazily in static fields; concurrent first calls may each load,
	 * which only repeats the same result.
	 */
	static Class stringClassCache;
	static Class booleanClassCache;
	static Class integerClassCache;
	static Class doubleClassCache;
	static Class floatClassCache;
	static Class dateClassCache;
	static Class fileDataClassCache;

	public Object convert(Context ctx, Class targetType, ArgumentMaterial am, String pattern) {
		if (am == null)
			return null;
		Class stringClass = stringClassCache;
		if (stringClass == null) {
			try {
				stringClass = Class.forName("java.lang.String");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			stringClassCache = stringClass;
		}
		// Checks run in a fixed order; the first matching type wins and unknown types yield null.
		if (targetType.equals(stringClass)) {
			return am.getDefaultValue();
		} else {
			Class booleanClass = booleanClassCache;
			if (booleanClass == null) {
				try {
					booleanClass = Class.forName("java.lang.Boolean");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				booleanClassCache = booleanClass;
			}
			if (targetType.equals(booleanClass)) {
				return convertBoolean(am.getDefaultValue());
			} else {
				Class integerClass = integerClassCache;
				if (integerClass == null) {
					try {
						integerClass = Class.forName("java.lang.Integer");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					integerClassCache = integerClass;
				}
				if (targetType.equals(integerClass)) {
					return convertInteger(am.getDefaultValue());
				} else {
					Class doubleClass = doubleClassCache;
					if (doubleClass == null) {
						try {
							doubleClass = Class.forName("java.lang.Double");
						} catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}
						doubleClassCache = doubleClass;
					}
					if (targetType.equals(doubleClass)) {
						return convertDouble(am.getDefaultValue());
					} else {
						Class floatClass = floatClassCache;
						if (floatClass == null) {
							try {
								floatClass = Class.forName("java.lang.Float");
							} catch (ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}
							floatClassCache = floatClass;
						}
						if (targetType.equals(floatClass)) {
							return convertFloat(am.getDefaultValue());
						} else {
							Class dateClass = dateClassCache;
							if (dateClass == null) {
								try {
									dateClass = Class.forName("java.util.Date");
								} catch (ClassNotFoundException e) {
									throw new NoClassDefFoundError(e.getMessage());
								}
								dateClassCache = dateClass;
							}
							if (targetType.equals(dateClass)) {
								return convertDate(am, pattern);
							} else {
								Class fileDataClass = fileDataClassCache;
								if (fileDataClass == null) {
									try {
										fileDataClass = Class.forName("org.quademex.wbeans.FileData");
									} catch (ClassNotFoundException e) {
										throw new NoClassDefFoundError(e.getMessage());
									}
									fileDataClassCache = fileDataClass;
								}
								// Uses isAssignableFrom so FileData subclasses are accepted too.
								if (fileDataClass.isAssignableFrom(targetType)) {
									return RequestFileData.decodeFileData(ctx.getRequest(), am.getDefaultValue());
								} else
									return null;

							}
						}
					}
				}
			}
		}
	}

	public Object convertInteger(String textValue) {
		// Empty or null text means no value.
		if (textValue == null || textValue.length() == 0)
			return null;
		// Integer.MAX_VALUE is the failure marker, so the text "2147483647" also yields null.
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
			// With no single value the date is built from day/month/year/hour/minute/second
			// subvalues, each 0 when missing.
			if (textValue == null) {
				int day = WBeans.toInt(am.getSubvalue("day"), 0);
				int month = WBeans.toInt(am.getSubvalue("month"), 0);
				int year = WBeans.toInt(am.getSubvalue("year"), 0);
				int hour = WBeans.toInt(am.getSubvalue("hour"), 0);
				int second = WBeans.toInt(am.getSubvalue("second"), 0);
				int minute = WBeans.toInt(am.getSubvalue("minute"), 0);
				Calendar cd = new GregorianCalendar();
				cd.clear();
				// Calendar months are zero-based, so month 0 is January; missing fields give day
				// 0, which rolls back to the previous month's last day.
				cd.set(year, month, day, hour, minute, second);
				return cd.getTime();
			} else {
			// Empty text yields null; unparsable text also yields null.
			if (textValue.length() == 0)
				return null;
			String p = pattern;
			if (p == null || p.length() == 0)
				p = "d.M.yyyy";
			SimpleDateFormat df = new SimpleDateFormat(p);
			try {
				return df.parse(textValue);
			} catch (ParseException e) {
				return null;
			}
		}
	}
}
