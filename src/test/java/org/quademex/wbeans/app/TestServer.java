/*
 * Runs one shared Jetty server for the web tests and sends requests to it. start is synchronized
 * and returns early once a server exists. Before serve starts the web app, it creates a temporary
 * base folder with tpl, up and buf, sets the log property and creates an in-memory H2 data source,
 * then reads back the bound port. request sends the last cookie received and replaces it with each
 * new Set-Cookie, so requests share one session until cookie is set to null.
 */
package org.quademex.wbeans.app;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

import org.eclipse.jetty.plus.jndi.EnvEntry;
import org.eclipse.jetty.plus.jndi.Resource;
import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.h2.jdbcx.JdbcDataSource;

/**
 * Test helper: Jetty on a free port of 127.0.0.1 with the test web app (src/test/webapp, over a
 * temporary folder that takes uploads, buffers, edited templates and the log), and requests that
 * keep the session cookie and do not follow redirects.
 */
public class TestServer {
	/**
	 * Set once by start; serve lays its files over src/test/webapp and takes uploads in up and
	 * buffers in buf.
	 */
	public static File dir;
	/**
	 * In-memory H2 database; DB_CLOSE_DELAY=-1 keeps its contents while no connection is open.
	 */
	public static JdbcDataSource db;
	/**
	 * The name=value part of the last Set-Cookie header, sent with each later request; null means
	 * the next request goes without a cookie.
	 */
	public static String cookie;
	/**
	 * Set by start and never stopped here; port is the real port of the connector, because serve
	 * binds to port 0.
	 */
	static Server server;
	static int port;

	/**
	 * One response: status, body decoded as UTF-8, and the open connection for reading headers
	 * such as Location.
	 */
	public static class Reply {
		public int status;
		public String body;
		public HttpURLConnection con;
	}

	public static synchronized void start() throws Exception {
		// The null check under the class lock means repeated calls from several test classes start
		// only one server.
		if (server != null)
			return;
		dir = Files.createTempDirectory("wbeans").toFile();
		new File(dir, "tpl").mkdir();
		new File(dir, "up").mkdir();
		new File(dir, "buf").mkdir();
		// Set before the web app starts, so anything in it that reads this property at startup
		// sees the path in dir.
		System.setProperty("wbeans.test.log", new File(dir, "test.log").getPath());
		db = new JdbcDataSource();
		db.setURL("jdbc:h2:mem:wbeans;DB_CLOSE_DELAY=-1");
		server = serve(dir);
		// serve bound to port 0, which makes the system pick a free port; it is read back here for
		// building request URLs.
		port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/**
	 * Starts the test web app with its folders in base: tpl over src/test/webapp, up as
	 * MultipartTempDir, buf as bufferDir.
	 */
	public static Server serve(File base) throws Exception {
		Server s = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext app = new WebAppContext();
		app.setContextPath("/");
		// base comes first in the collection, so a file there, such as an edited template in tpl,
		// is found before the one with the same path in src/test/webapp.
		app.setBaseResource(new ResourceCollection(new String[] {base.getPath(), "src/test/webapp"}));
		// Classes load from the test's own class loader first, so static fields the tests read,
		// such as FailingServlet.log and Page.relieved, are the ones the web app changes.
		app.setParentLoaderPriority(true);
		// A failing web app start makes the server start throw, instead of leaving the app
		// unavailable.
		app.setThrowUnavailableOnStartupException(true);
		// These configurations read WEB-INF and web.xml and bind the env entries and the resource
		// below into JNDI.
		app.setConfigurations(new Configuration[] {new WebInfConfiguration(), new WebXmlConfiguration(),
				new EnvConfiguration(), new PlusConfiguration()});
		// The final true lets each entry override one of the same name in web.xml.
		new EnvEntry(app, "MultipartTempDir", new File(base, "up").getPath(), true);
		new EnvEntry(app, "bufferDir", new File(base, "buf").getPath(), true);
		new EnvEntry(app, "Log4jConfiguration", new File("src/test/webapp/WEB-INF/log4j.xml").getAbsolutePath(), true);
		// Binds the H2 data source as jdbc/db; db must be set before serve is called, which start
		// does.
		new Resource(app, "jdbc/db", db);
		s.setHandler(app);
		try {
			s.start();
		} catch (Exception e) {
			// Stopping on failure frees the port and threads before the exception is rethrown.
			s.stop();
			throw e;
		}
		return s;
	}

	public static Reply get(String path) throws IOException {
		return request(path, null, null);
	}

	public static Reply request(String path, String contentType, byte[] body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		// Redirects are not followed, so tests see the 3xx status and its Location header.
		c.setInstanceFollowRedirects(false);
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		if (body != null) {
			// Setting doOutput turns the request into a POST carrying body with the given content
			// type.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", contentType);
			c.getOutputStream().write(body);
		}
		Reply r = new Reply();
		r.con = c;
		r.status = c.getResponseCode();
		String set = c.getHeaderField("Set-Cookie");
		if (set != null)
			cookie = set.substring(0, set.indexOf(';'));
		// Status 400 and above is read from the error stream, which may be null; then the body
		// stays empty.
		InputStream in = r.status >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null)
			org.quademex.wbeans.FileData.copy(in, out);
		// The body is decoded as UTF-8 whatever charset the response declares.
		r.body = out.toString("UTF-8");
		return r;
	}
}
