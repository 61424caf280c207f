/*
 * Resolves placeholder keys from a properties file read once, when the object is built.
 */
package org.quademex.wbeans.config.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.quademex.wbeans.config.Escaper;

public class PropertiesEscaper implements Escaper {

	Properties properties=new Properties();
	
	public PropertiesEscaper(URL propFile) throws IOException {
		InputStream is=propFile.openStream();
		try {
			properties.load(is);
		} finally {
			// The stream is closed whether or not loading succeeds.
			is.close();
		}
	}
	

	public String lookup(String key) {
		// Missing keys yield null, letting the next escaper answer.
		return properties.getProperty(key);
	}

}
