/*
 * Tests ConfigPath parsing and printing, and DefaultConfiguration reading values from stores
 * mounted at paths, with {key} expansion through escapers.
 */
package org.quademex.wbeans.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.quademex.wbeans.config.impl.DefaultConfiguration;
import org.quademex.wbeans.config.impl.PropertiesEscaper;
import org.quademex.wbeans.config.impl.StaticStore;
import org.quademex.wbeans.config.xml.XmlConfigStore;

public class ConfigurationTest {

	/**
	 * Writes text as UTF-8 to a temporary file deleted at exit, so the XML store and the
	 * properties escaper can read it by URL.
	 */
	static File file(String text) throws Exception {
		File f = File.createTempFile("wbeans", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void parsesAndPrintsPath() {
		// a has no index and reads as index 0, and toString always prints the index, giving
		// a[0].b[12]; parsing that string again gives an equal path.
		ConfigPath p = new ConfigPath("a.b[12]");
		assertEquals(2, p.getFragmentCount());
		assertEquals("b", p.getFragmentName(1));
		assertEquals(12, p.getFragmentIndex(1));
		assertEquals("a[0].b[12]", p.toString());
		assertEquals(p, new ConfigPath(p.toString()));
	}

	@Test
	public void readsMountedStores() throws Exception {
		DefaultConfiguration cfg = new DefaultConfiguration(10);
		StaticStore st = new StaticStore(cfg);
		st.add(new ConfigPath("site"), "static {k}");
		st.add(new ConfigPath("list[0]"), "0");
		st.add(new ConfigPath("list[1]"), "1");
		// The static store is mounted at app, so its site entry is read as app.site. The root XML
		// store also has an app.site element with text x, yet the test expects the static store's
		// value.
		cfg.addStore(new ConfigPath("app"), st);
		String xml = "<c><site name='{k} n'>xml {k}</site><item>a</item><item>b</item><app><site>x</site></app></c>";
		cfg.addStore(ConfigPath.ROOT, new XmlConfigStore(file(xml).toURI().toURL(), null, cfg));
		cfg.addEscaper(new Escaper() {
			public String lookup(String key) {
				return key.equals("k") ? "K" : null;
			}
		});
		assertEquals("static K", cfg.getString(new ConfigPath("app.site")));
		assertEquals("xml K", cfg.getString(new ConfigPath("site")));
		// An attribute reads as a child of its element, so site.name gives the name attribute,
		// with {k} expanded as well.
		assertEquals("K n", cfg.getString(new ConfigPath("site.name")));
		assertEquals("b", cfg.getString(new ConfigPath("item[1]")));
		// Index 2 is past the two item elements, so get returns null, and sizeOf counts 2.
		assertNull(cfg.get(new ConfigPath("item[2]")));
		assertEquals(2, cfg.sizeOf(new ConfigPath("item")));
		assertEquals(2, cfg.sizeOf(new ConfigPath("app.list")));
		// subnodesOf app gives site and list, the two list entries counting as one name; comparing
		// as sets makes the order irrelevant.
		ConfigPath[] sub = cfg.subnodesOf(new ConfigPath("app"));
		assertEquals(new HashSet(Arrays.asList(new ConfigPath[] {new ConfigPath("app.site"), new ConfigPath("app.list")})),
				new HashSet(Arrays.asList(sub)));
	}

	@Test
	public void expandsKeys() throws Exception {
		DefaultConfiguration cfg = new DefaultConfiguration(10);
		cfg.addEscaper(new PropertiesEscaper(file("k=K\n").toURI().toURL()));
		// A known key is replaced and an unknown key becomes nothing. An unclosed brace stays as
		// text, and in {{k} the first brace stays while {k} is replaced, giving {K.
		assertEquals("aKb", cfg.expand("a{k}b"));
		assertEquals("ax", cfg.expand("a{unknown}x"));
		assertEquals("a{k", cfg.expand("a{k"));
		assertEquals("{K", cfg.expand("{{k}"));
	}
}
