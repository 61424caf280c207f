/*
 * Raw argument text: a default value plus subvalues looked up by suffix.
 */
package org.quademex.wbeans;

public interface ArgumentMaterial {
	String getDefaultValue();
	String getSubvalue(String suffix);

}
