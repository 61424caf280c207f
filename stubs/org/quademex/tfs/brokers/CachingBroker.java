/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs.brokers;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.quademex.tfs.TemplateBroker;
import org.quademex.tfs.TemplateData;

/**
 * Holds up to size templates by name and locale in front of another broker. A template fetched
 * less than period seconds ago is returned without asking that broker; when full, the least
 * recently used are dropped until size * ratio remain.
 */
public class CachingBroker implements TemplateBroker {
	static class Entry {
		TemplateData template;
		long fetched;
	}

	protected TemplateBroker broker;
	protected Logger logger;
	protected int size;
	protected double ratio;
	protected int period;
	// access order, so the first key is the least recently used
	protected LinkedHashMap cache = new LinkedHashMap(16, 0.75f, true);

	public CachingBroker(TemplateBroker broker, Logger logger, int size, double ratio, int period) {
		this.broker = broker;
		this.logger = logger;
		this.size = size;
		this.ratio = ratio;
		this.period = period;
	}

	public synchronized TemplateData getTemplate(String name, Locale locale) throws Exception {
		String key = name + "|" + locale;
		long now = System.currentTimeMillis();
		Entry e = (Entry) cache.get(key);
		if (e != null && now - e.fetched < period * 1000L)
			return e.template;
		TemplateData td = broker.getTemplate(name, locale);
		if (td == null) {
			cache.remove(key);
			return null;
		}
		if (e == null && cache.size() >= size) {
			Iterator it = cache.keySet().iterator();
			while (it.hasNext() && (cache.size() >= size || cache.size() > size * ratio)) {
				it.next();
				it.remove();
			}
		}
		e = new Entry();
		e.template = td;
		e.fetched = now;
		cache.put(key, e);
		return td;
	}
}
