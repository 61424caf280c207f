package org.quademex.wbeans;

public interface ArgumentConverter {
	/**
	 * Turns raw argument material into an instance of targetClass; pattern, such as a date format,
	 * may be null.
	 */
	Object convert(Context ctx, Class targetClass, 
			ArgumentMaterial material, String pattern);

}
