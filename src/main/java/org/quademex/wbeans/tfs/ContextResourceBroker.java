/*
 * Serves template files from the web application's resources under a fixed root directory, giving
 * the file system broker both their content and a modification time. Each path is resolved as
 * /root/path against the ServletContext.
 */
package org.quademex.wbeans.tfs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;
import org.quademex.tfs.brokers.AbstractFSBroker;
import org.quademex.tfs.parser.Parser;

public class ContextResourceBroker extends AbstractFSBroker {
	protected ServletContext servletContext;
	String root;
	
	public ContextResourceBroker(ServletContext servletContext, String root, 
			Logger logger, Parser parser, int localization,
			boolean localizedTemplates, boolean detectChanges){
		super(logger, parser, localization, detectChanges, localizedTemplates);
		this.servletContext = servletContext;
		this.root = root;
	}

	/**
	 * Returns the last-modified time, falls back to the connection's date, and returns -1 when the
	 * resource is missing or neither time is known.
	 */
	protected long fileAge(File n) throws Exception {
		URL u = servletContext.getResource("/" + root + "/" + n.getPath());
		if (u == null)
			return -1L;
		URLConnection con = u.openConnection();
		if (con == null)
			return -1L;
		long lm = con.getLastModified();
		if (lm == 0L)
			lm = con.getDate();
		// reading the headers may have opened the resource
		con.getInputStream().close();
		return lm == 0L ? -1L : lm;
	}

	protected InputStream fileContent(File n) throws Exception {
		if (super.logger != null)
			super.logger.info("Reading in template as context resource:/"+root+"/"+n.getPath());
		// Yields null when no resource exists at the path, as getResourceAsStream does.
		return servletContext.getResourceAsStream("/"+root+"/"+n.getPath());
	}
}
