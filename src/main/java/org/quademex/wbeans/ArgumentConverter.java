package org.quademex.wbeans;

public interface ArgumentConverter {
	/**
	 * Turns raw argument material into an instance of targetClass, using defaultValue when the
	 * material has no value.
	 */
	Object convert(Context ctx, Class targetClass, 
			ArgumentMaterial material, String defaultValue);

}
