/*
 * Handles each HTTP request by building a per-request Context, activating a chain of facility
 * suppliers on it, resolving the request to a top-level bean class, and running that bean through
 * burden, dispatch, rendering and relieve. init reads servlet init parameters and JNDI entries
 * once to set the output charset, class-name prefixes, a private log4j repository, the supplier
 * list, locale, configuration stores and buffering mode; every request then shares these fields.
 * Suppliers are activated in list order and removed in reverse order with the request's error,
 * after which the context is reset. Rendered output goes either straight to the response writer or
 * into a memory or temp-file buffer that reaches the response only after rendering finishes
 * without a redirect. Subclasses change behavior through the protected configure, preprocess and
 * postprocess hooks.
 */
package org.quademex.wbeans.servlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RootCategory;
import org.apache.log4j.xml.DOMConfigurator;
import org.quademex.tfs.TemplateBroker;
import org.quademex.tfs.TfsBootstrap;
import org.quademex.tfs.brokers.CachingBroker;
import org.quademex.tfs.parser.Parser;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.std.AbsynthParser;
import org.quademex.wbeans.Address;
import org.quademex.wbeans.AddressTranslator;
import org.quademex.wbeans.ArgumentConverter;
import org.quademex.wbeans.Context;
import org.quademex.wbeans.FacilitySupplier;
import org.quademex.wbeans.RedirectException;
import org.quademex.wbeans.TopWBean;
import org.quademex.wbeans.WBean;
import org.quademex.wbeans.WBeans;
import org.quademex.wbeans.config.ConfigPath;
import org.quademex.wbeans.config.impl.DefaultConfiguration;
import org.quademex.wbeans.config.impl.JndiEscaper;
import org.quademex.wbeans.config.xml.XmlConfigStore;
import org.quademex.wbeans.impl.DefaultArgumentConverter;
import org.quademex.wbeans.suppliers.AddressTranslatorSupplier;
import org.quademex.wbeans.suppliers.ArgumentSourceSupplier;
import org.quademex.wbeans.suppliers.DatabaseConnectionSupplier;
import org.quademex.wbeans.suppliers.MementoSupplier;
import org.quademex.wbeans.suppliers.TemplatingSupplier;
import org.quademex.wbeans.tfs.ContextResourceBroker;
import org.quademex.wbeans.tfs.WBeanValueHandler;
import org.quademex.wbeans.tfs.WBeansConformerFactory;
import org.quademex.wbeans.tfs.WBeansExtension;

public class WBeanServlet extends HttpServlet {

	/**
	 * Package prefixes that findClass tries, in order, after the bare name; filled from the
	 * colon-separated "classpath" init parameter.
	 */
	protected String[] classPath;
	/**
	 * FacilitySupplier objects filled once by init; index order is activation order, and teardown
	 * walks it backwards.
	 */
	protected ArrayList suppliers = new ArrayList();
	protected LoggerRepository repository;
	protected String outputCharset;
	/**
	 * Directory for temp buffer files, set only when the buffering parameter names a JNDI entry
	 * rather than "memory".
	 */
	protected File bufferPath;
	protected boolean bufferingEnabled;
	protected boolean inMemoryBuffering;
	protected DefaultConfiguration configuration;
	protected Locale locale;

	/**
	 * Tries the bare name first, then each prefix: with classPath {"a.b"} and name "Home" it loads
	 * "Home", then "a.b.Home", and returns null when both fail.
	 */
	protected Class findClass(String name) {
		String fqn = name;
		for (int i = 0; ; ++i) {
			try {
				return getClass().getClassLoader().loadClass(fqn);
			} catch (ClassNotFoundException e) {
				// swallow
			}
			// i counts the prefixes already used; once every prefix has failed there is nothing
			// left to try.
			if (i >= classPath.length) {
				return null;
			}
			fqn = classPath[i] + "." + name;
		}
	}

	protected void activateContext(Context ctx) throws ServletException {
		ctx.setLocale(locale);
		for (int i = 0; i < suppliers.size(); ++i) {
			FacilitySupplier supp = (FacilitySupplier)suppliers.get(i);
			try {
				supp.addFacility(ctx);
			} catch (Exception ex) {
				logError(ctx, "Supplier: " + supp.getName() + " failed:", ex);
				// Only suppliers before index i added a facility, so only those are removed,
				// newest first; when the first supplier fails the index is -1 and only the context
				// reset runs.
				deactivateContext(ctx, ex, i - 1);
				throw new ServletException("Supplier error:", ex);
			}
		}
	}


	protected void deactivateContext(Context ctx, Throwable error) {
		deactivateContext(ctx, error, suppliers.size() - 1);
	}

	/**
	 * Each removal failure is swallowed so facilities added earlier still get removed; the reset
	 * runs only after all removals.
	 */
	private void deactivateContext(Context ctx, Throwable error, int start) {
		for (; start >= 0; --start) {
			FacilitySupplier supp = (FacilitySupplier)suppliers.get(start);
			try {
				supp.removeFacility(ctx, error);
			} catch (Exception e) {
				// will try to proceed with other facilities
			}
		}
		ctx.reset();
	}

	protected void logError(Context ctx, String message, Throwable t) {
		Logger log = ctx.getLogger();
		// Without a logger only the message is printed; the throwable goes only to the logger.
		if (log == null) {
			System.err.println(message);
		} else {
			log.error(message, t);
		}
	}

	protected Context createContextInstance() {
		return new Context();
	}

	protected void service(
		HttpServletRequest req,
		HttpServletResponse res)
		throws ServletException, IOException {

		ServletContext sc = getServletContext();
		Context ctx = createContextInstance();
		ctx.setRequest(req);
		ctx.setResponse(res);
		ctx.setServletContext(sc);
		// getSession() with no argument creates a session when none exists, so every request
		// handled here has one.
		ctx.setSession(req.getSession());
		ctx.setLoggerRepository(repository);
		ctx.setConfiguration(configuration);
		Logger log = ctx.getLogger();

		log.info("Activating context with " + suppliers.size() + " suppliers.");
		// This call is outside the try: a supplier failure leaves here after its own partial
		// teardown, so postprocess and the later deactivation do not run for it.
		activateContext(ctx);
		Throwable error = null;
		Class cls = null;
		// Anything thrown from address decoding through runBean is stored in error instead of
		// propagating, so postprocess and teardown still run.
		try {
			AddressTranslator at = ctx.getTranslator();
			Address addr = at.decodeAddress(ctx);
			if (addr == null) {
				throw new ServletException("Can't decode wbean address:" + req.getRequestURI());
			}
			ctx.setAddress(addr);

			String cn = addr.getTopClass();
			cls = findClass(cn);
			// A class that loads but does not implement TopWBean leaves cls set, so the failure is
			// logged and rethrown as an execution failure of that bean.
			if (cls == null || !TopWBean.class.isAssignableFrom(cls)) {
				throw new Exception("Invalid wbean class name:" + cn);
			}

			// When preprocess returns false the bean is skipped, but postprocess and teardown
			// still run and no error is raised.
			if (preprocess(ctx)) {
				runBean(ctx, cls);
			}
		} catch(Throwable err) {
			error = err;
		}
		try {
			// postprocess sees the bean's error or null; if it throws, its error replaces the
			// earlier one.
			postprocess(ctx, error);
		} catch (Throwable err) {
			error = err;
		}
		if (error != null) {
			if (cls == null) {
				log.error("Attempt to execute wbean failed:", error);
			} else {
				log.error("Execution of bean " + cls.getName() + " failed:", error);
			}
		}
		// Teardown comes before the rethrow, so facilities are removed whether or not the request
		// failed, and each supplier gets the final error.
		deactivateContext(ctx, error);
		if (ctx.isSessionInvalid()) {
			req.getSession().invalidate(); // ctx was reset by the teardown
		}
		// The error is wrapped and rethrown only after it has been logged and the suppliers
		// removed.
		if (error != null) {
			if (cls == null) {
				throw new ServletException("Attempt to execute wbean failed", error);
			} else {
				throw new ServletException("Execution of bean" + cls.getName() + " failed", error);
			}
		}
	}

	/**
	 * Hook run after every request that got past activation; the default does nothing.
	 */
	protected void postprocess(Context ctx, Throwable error) throws Exception {
	}

	/**
	 * Hook run before the bean; returning false skips the bean for this request.
	 */
	protected boolean preprocess(Context ctx) throws Exception {
		return true;
	}

	protected void runBean(Context ctx, Class cls) throws Exception {
		TopWBean bean = null;
		// burden is set only once bean.burden returns normally. relieve is then called only for a
		// bean whose burden completed, also when dispatch or rendering fails.
		boolean burden = false;
		try {
			bean = (TopWBean)cls.newInstance();
		} catch (Exception e) {
			ctx.getLogger().error(
				"Can't instantiate top-level bean:" + cls.getName());
			throw e;
		}
		// initialize runs outside the try, so a failure here skips relieve as well.
		bean.initialize();
		try {
			bean.burden(ctx);
			burden = true;

			// A redirect set during burden skips dispatch and rendering entirely.
			String redirect = ctx.getRedirect();
			if (redirect != null) {
				ctx.getResponse().sendRedirect(redirect);
			} else {
				bean.dispatch(ctx, 0);
				// Dispatch may request a redirect too, which again replaces rendering.
				redirect = ctx.getRedirect();
				if (redirect != null) {
					ctx.getResponse().sendRedirect(redirect);
				} else {
					// The bean is stored as the top bean before a renderer is elected, so the
					// renderer can reach it.
					ctx.getEnvironment()._top.set(bean);
					WBean renderer = bean.electRenderer(ctx);
					if (renderer == null) {
						renderer = bean;
					}
					if (!renderer.configureOutput(ctx)) { // returns true if bean took over the output configuration
						// apply default output configuration
						String contentType = "text/html";
						if (outputCharset != null) {
							contentType += ";charset=" + outputCharset;
						}
						ctx.getResponse().setContentType(contentType);
						if (!bufferingEnabled) {
							ctx.getEnvironment().writer = ctx.getResponse().getWriter();
							renderer.render(ctx, Collections.EMPTY_MAP);
						} else {
							processBufferedOutput(ctx, renderer);
						}
					} else {
						// A renderer that configured its own output gets no content type and no
						// writer from the servlet.
						renderer.render(ctx, Collections.EMPTY_MAP);
					}
				}
			}
		} catch (RedirectException re) {
			// The redirect is built from, in order of precedence, a ready redirect string, then
			// target with params when no tail is set, else target with tail; the result is read
			// back from the context and sent.
			if (re.getRedirect() != null)
				ctx.redirect(re.getRedirect());
			else
				if (re.getTail() == null)
					ctx.redirect(re.getTarget(), re.getParams());
				else
					ctx.redirect(re.getTarget(), re.getTail());
			String redirect = ctx.getRedirect();
			ctx.getResponse().sendRedirect(redirect);
		} finally {
			if (burden) {
				bean.relieve(ctx); // don't relieve if burden was aborted
			}
		}
	}

	/**
	 * Renders into a memory or temp-file buffer so that a failed or redirecting render sends no
	 * page; only a complete page is copied, with its exact content length.
	 */
	private void processBufferedOutput(Context ctx, WBean r) throws Exception {
		ByteArrayOutputStream memoryStream = null;
		File temp = null;
		OutputStream stream;
		if (inMemoryBuffering) {
			stream = (memoryStream = new ByteArrayOutputStream());
		} else {
			// The temp file is created in bufferPath, named with prefix "buf" and suffix "html".
			temp = File.createTempFile("buf", "html", bufferPath);
			stream = new FileOutputStream(temp);
		}
		// Without outputCharset the response's character encoding is used, as the unbuffered
		// writer does.
		PrintWriter pw;
		try {
			pw = new PrintWriter(new OutputStreamWriter(stream,
					outputCharset != null ? outputCharset : ctx.getResponse().getCharacterEncoding()));
		} catch (IOException e) {
			// an unknown charset: the buffer is released before the failure is reported
			stream.close();
			if (temp != null) {
				temp.delete();
			}
			throw e;
		}
		try {
			ctx.getEnvironment().writer = pw;
			r.render(ctx, Collections.EMPTY_MAP);
		} catch (Exception e) {
			// The temp file is removed on a render failure; the finally still closes the writer,
			// and nothing has reached the response yet.
			if (temp != null) {
				temp.delete();
			}
			throw e;
		} finally {
			// Closing the PrintWriter flushes its encoder into the stream, so the buffer is
			// complete before its length is read below.
			pw.close();
		}
		// A redirect requested during rendering discards the buffered page instead of sending it.
		String redirect = ctx.getRedirect();
		if (redirect != null) {
			ctx.getResponse().sendRedirect(redirect);
			if (temp != null) {
				temp.delete();
			}
			return;
		}

		int length;
		InputStream input;
		if (inMemoryBuffering) {
			byte[] b = memoryStream.toByteArray();
			length = b.length;
			input = new ByteArrayInputStream(b);
		} else {
			// The file length is cast to int for setContentLength.
			length = (int)temp.length();
			input = new FileInputStream(temp);
		}
		try {
			ctx.getResponse().setContentLength(length);
			byte[] buffer = new byte[4096];
			OutputStream out = ctx.getResponse().getOutputStream();
			int bytesRead;
			// read returns -1 at end of data, which ends the copy.
			while ((bytesRead = input.read(buffer)) > 0) {
				out.write(buffer, 0, bytesRead);
			}
		} finally {
			input.close();
			// The temp file is deleted after the copy whether or not it succeeded, so each
			// buffered request removes its own file.
			if (temp != null) {
				temp.delete();
			}
		}
	}

	protected FacilitySupplier configureUserManager() {
		return null;
	}

	/**
	 * Defaults when a parameter is absent: localization 0, localizedTemplates false, detectChanges
	 * true; Boolean.parseBoolean treats any value other than "true", ignoring case, as false.
	 */
	protected TemplateBroker configureBrokers(Parser parser) {
		ServletContext ctx = getServletContext();
		ServletConfig cfg = getServletConfig();
		String localization = cfg.getInitParameter("localization");
		String detectChanges = cfg.getInitParameter("detectChanges");
		String localizedTemplates = cfg.getInitParameter("localizedTemplates");
		String templateRoot = cfg.getInitParameter("templateRoot");
		Logger tfsl = repository.getLogger("tfs");
		TemplateBroker o = new ContextResourceBroker(
				ctx,
				templateRoot,
				tfsl,
				parser,
				localization == null ? 0 : Integer.parseInt(localization),
				localizedTemplates == null ? false : Boolean.parseBoolean(localizedTemplates),
				detectChanges == null ? true : Boolean.parseBoolean(detectChanges));
		String cacheSize = cfg.getInitParameter("cacheSize");
		String cacheRatio = cfg.getInitParameter("cacheRatio");
		String cachePeriod = cfg.getInitParameter("cachePeriod");
		// The broker is wrapped in a cache only when all three cache parameters are set; if any
		// fails to parse, the error is logged and the uncached broker is returned.
		if (cacheSize != null && cacheRatio != null && cachePeriod != null) {
			try {
				o = new CachingBroker(
					o, 
					repository.getRootLogger(), 
					Integer.parseInt(cacheSize, 10), 
					Double.parseDouble(cacheRatio), 
					Integer.parseInt(cachePeriod, 10));
			} catch (Exception e) {
				repository.getRootLogger().error("Invalid cache parameters - ignoring");
			}
		}
		return o;
	}

	protected void configureParserExtensions(ParserExtensions exts) {
		exts.addExtension(new WBeansExtension("wbeans"));
	}

	protected WBeansConformerFactory configureConformerFactory() {
		return new WBeansConformerFactory();
	}

	protected WBeanValueHandler configureValueProcessor() {
		return new WBeanValueHandler();
	}

	/**
	 * List order is activation order: the address translator comes first, then memento, templating
	 * and argument sources, then the optional database and user-manager suppliers.
	 */
	protected void configureSuppliers(List list) throws ServletException {
		ServletConfig cfg = getServletConfig();
		list.add(new AddressTranslatorSupplier(null));
		list.add(new MementoSupplier());

		ParserExtensions exts = new ParserExtensions();
		configureParserExtensions(exts);
		// The template parser gets the "templateCharset" init parameter and the extensions
		// registered by configureParserExtensions.
		Parser parser = new AbsynthParser(cfg.getInitParameter("templateCharset"), exts);
		Logger tfsl = repository.getLogger("tfs");
		TfsBootstrap bs = new TfsBootstrap(
			this.configureBrokers(parser), 
			tfsl, 
			this.configureConformerFactory(),
			this.configureValueProcessor());
		list.add(new TemplatingSupplier(bs));
		list.add(new ArgumentSourceSupplier(configureArgumentConverter()));

		String s = cfg.getInitParameter("databaseResourceName");
		if (s != null) {
			// The init parameter is a resource name under the component environment, so "jdbc/app"
			// becomes "java:comp/env/jdbc/app".
			list.add(new DatabaseConnectionSupplier("java:comp/env/" + s));
		}
		FacilitySupplier sup = configureUserManager();
		if (sup != null) {
			list.add(sup);
		}
	}

	protected ArgumentConverter configureArgumentConverter() {
		return new DefaultArgumentConverter();
	}

	/**
	 * Builds a log4j Hierarchy of its own rooted at DEBUG, configured from the XML named by the
	 * JNDI entry "Log4jConfiguration", or with a console appender when that lookup fails.
	 */
	protected LoggerRepository createLoggerRepository() {
		String config = null;
		try {
			javax.naming.Context context = new InitialContext();
			javax.naming.Context env = (javax.naming.Context)context.lookup("java:comp/env");
			config = (String)env.lookup("Log4jConfiguration");
		} catch (NamingException e) {
			// no JNDI configuration, fall back to console logging
		}
		Logger root = new RootCategory(Level.DEBUG);
		Hierarchy repository = new Hierarchy(root);
		if (config != null) {
			DOMConfigurator dc = new DOMConfigurator();
			dc.doConfigure(config, repository);
		} else {
			root.addAppender(new ConsoleAppender(new SimpleLayout()));
		}
		return repository;
	}

	protected String[] configureClassPath() {
		String cp = getServletConfig().getInitParameter("classpath");
		if (cp != null) {
			ArrayList paths = new ArrayList();
			// StringTokenizer skips empty tokens, so "a.b::c" yields {"a.b", "c"}.
			StringTokenizer tok = new StringTokenizer(cp, ":");
			while (tok.hasMoreTokens()) {
				paths.add(tok.nextToken());
			}
			return (String[])paths.toArray(WBeans.EMPTY_STRING_ARRAY);
		} else {
			return WBeans.EMPTY_STRING_ARRAY;
		}
	}

	protected String configureOutputCharset() {
		return getServletConfig().getInitParameter("outputCharset");
	}

	/**
	 * Leaves the configuration without an XML store when "xmlConfig" is absent or names no
	 * web-application resource; otherwise adds the store at the root path and a JNDI escaper.
	 */
	protected void configureConfiguration(DefaultConfiguration cfg) throws Exception {
		String xml = getServletConfig().getInitParameter("xmlConfig");
		ServletContext ctx = getServletContext();
		if (xml == null)
			return;
		URL configUrl = ctx.getResource(xml);
		if (configUrl == null)
			return;
		cfg.addStore(ConfigPath.ROOT, new XmlConfigStore(configUrl, null, cfg));
		JndiEscaper esc = new JndiEscaper("java:/comp/env/escape");
		cfg.addEscaper(esc);
	}

	public void init() throws ServletException {
		super.init();
		outputCharset = configureOutputCharset();
		classPath = configureClassPath();
		// The repository must exist before configureSuppliers, because configureSuppliers and
		// configureBrokers ask it for the "tfs" logger.
		repository = createLoggerRepository();
		configureSuppliers(suppliers);
		ServletConfig cfg = getServletConfig();

		String  localeName = cfg.getInitParameter("locale");

		locale = WBeans.toLocale(localeName);
		// A missing or unrecognized "locale" parameter falls back to the JVM default locale.
		if (locale == null)
			locale = Locale.getDefault();

		String s = cfg.getInitParameter("buffering");
		try {
			DefaultConfiguration config = new DefaultConfiguration(20);
			configureConfiguration(config);
			configuration = config;
		} catch (Exception e) {
			throw new ServletException("Can't initialize configuration", e);
		}
		// Absent or "none" turns buffering off; "memory" buffers in memory; any other value is a
		// JNDI name whose bound string must be an existing directory for temp files.
		if (s != null && !s.equalsIgnoreCase("none")) {
			bufferingEnabled = true;
			if (s.equalsIgnoreCase("memory")) {
				inMemoryBuffering = true;
			} else {
				try {
					javax.naming.Context c = new InitialContext();
					s = (String)c.lookup(s);
					bufferPath = new File(s);
					if (!bufferPath.isDirectory()) {
					throw new ServletException("Buffer path is invalid: " + s);
					}
				} catch (NamingException e) {
					throw new ServletException("Buffering path not found", e);
				}
			}
		}
	}
}
