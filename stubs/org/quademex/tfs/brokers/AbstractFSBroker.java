/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs.brokers;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.quademex.tfs.TemplateBroker;
import org.quademex.tfs.TemplateData;
import org.quademex.tfs.parser.Parser;

/**
 * Reads templates as files through fileAge and fileContent, and keeps each parsed template with
 * the age it had. With detectChanges the age is asked on every call and a changed file is parsed
 * again. With localizedTemplates, page.tfs is first looked for as page_de_AT.tfs (localization
 * 2 and up) and page_de.tfs (localization 1 and up).
 */
public abstract class AbstractFSBroker implements TemplateBroker {
	protected Logger logger;
	protected Parser parser;
	protected int localization;
	protected boolean detectChanges;
	protected boolean localizedTemplates;
	protected HashMap templates = new HashMap();
	protected HashMap ages = new HashMap();

	public AbstractFSBroker(Logger logger, Parser parser, int localization, boolean detectChanges,
			boolean localizedTemplates) {
		this.logger = logger;
		this.parser = parser;
		this.localization = localization;
		this.detectChanges = detectChanges;
		this.localizedTemplates = localizedTemplates;
	}

	/**
	 * Age of the file in milliseconds, -1 when it is missing.
	 */
	protected abstract long fileAge(File file) throws Exception;

	protected abstract InputStream fileContent(File file) throws Exception;

	public TemplateData getTemplate(String name, Locale locale) throws Exception {
		TemplateData td = null;
		if (localizedTemplates && locale != null) {
			int dot = name.lastIndexOf('.');
			String base = dot < 0 ? name : name.substring(0, dot);
			String ext = dot < 0 ? "" : name.substring(dot);
			String lang = "_" + locale.getLanguage();
			if (localization >= 2 && locale.getCountry().length() > 0)
				td = load(base + lang + "_" + locale.getCountry() + ext);
			if (td == null && localization >= 1 && locale.getLanguage().length() > 0)
				td = load(base + lang + ext);
		}
		if (td == null)
			td = load(name);
		return td;
	}

	protected synchronized TemplateData load(String name) throws Exception {
		TemplateData td = (TemplateData) templates.get(name);
		if (td != null && !detectChanges)
			return td;
		File file = new File(name);
		long age = fileAge(file);
		if (age < 0)
			return null;
		if (td != null && ((Long) ages.get(name)).longValue() == age)
			return td;
		InputStream in = fileContent(file);
		try {
			td = parser.parse(name, in);
		} finally {
			in.close();
		}
		templates.put(name, td);
		ages.put(name, new Long(age));
		return td;
	}
}
