/*
 * Tests the servlet end to end: the Jetty server is started once for the whole class, and each
 * test sends HTTP requests through TestServer and checks the reply's status, headers and body.
 * Some state outlives a single test: TestServer.cookie holds the session, Page.relieved, Db.last
 * and FailingServlet.log are static, and files are written under TestServer.dir. Tests that read
 * this state reset it first or measure only the change during their own run.
 */
package org.quademex.wbeans.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;

import javax.servlet.ServletException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.quademex.wbeans.app.Db;
import org.quademex.wbeans.app.FailingServlet;
import org.quademex.wbeans.app.Page;
import org.quademex.wbeans.app.TestServer;
import org.quademex.wbeans.app.TestServer.Reply;

/**
 * The jobs of WBeanServlet, hosted in Jetty as the test web app's web.xml maps it.
 */
public class WBeanServletTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
	}

	/**
	 * Fails with the path as the message unless the status is 200, so tests that check only
	 * content can compare the body directly.
	 */
	static String body(String path) throws Exception {
		Reply r = TestServer.get(path);
		assertEquals(path, 200, r.status);
		return r.body;
	}

	@Test
	public void rendersPage() throws Exception {
		Reply r = TestServer.get("/p/Page?x=5&q=a%26b");
		assertEquals(200, r.status);
		// The content type is lower-cased, so the header's capitalization does not matter.
		assertEquals("text/html;charset=utf-8", r.con.getContentType().toLowerCase());
		assertEquals("<h1>Front</h1>\n[hi:idle]\nx=5 q=a%26b\n"
				+ "<a href=\"/p/Page$child-act?n=a+b&amp;m=5\">act</a>\n", r.body);
	}

	@Test
	public void failsOnBadClassOrTemplate() throws Exception {
		// Each path must give 500: a class name that does not resolve, an existing non-page class,
		// a template that is missing, and an empty name.
		String[] paths = {"/p/Nothing", "/p/java.lang.String", "/p/Page?tpl=missing.tfs", "/p/"};
		// Page.relieved is static and other tests also load Page, so only the increase during this
		// loop is checked.
		int relieved = Page.relieved;
		for (int i = 0; i < paths.length; i++)
			assertEquals(paths[i], 500, TestServer.get(paths[i]).status);
		// the page whose template is missing was relieved after its burden
		assertEquals(1, Page.relieved - relieved);
	}

	@Test
	public void runsAuthorizedWebMethod() throws Exception {
		// The $child-act call succeeds and its effect shows as acted; $locked-act is refused, and
		// the exception's class name appears in the 500 body.
		assertTrue(body("/p/Page$child-act").contains("[hi:acted]"));
		Reply r = TestServer.get("/p/Page$locked-act");
		assertEquals(500, r.status);
		assertTrue(r.body.contains("UnauthorizedWebMethodException"));
	}

	@Test
	public void redirects() throws Exception {
		Reply r = TestServer.get("/p/Page$child-save");
		assertEquals(302, r.status);
		// endsWith is used because the Location header may be absolute, carrying the scheme, host
		// and port.
		assertTrue(r.con.getHeaderField("Location").endsWith("/p/Page$child"));
		r = TestServer.get("/p/Page?go=1");
		assertEquals(302, r.status);
		assertTrue(r.con.getHeaderField("Location").endsWith("/p/Page?went"));
	}

	@Test
	public void buffersOutput() throws Exception {
		Reply r = TestServer.get("/mem/Page");
		assertEquals(200, r.status);
		assertTrue(r.body.startsWith("<h1>Front</h1>"));
		// The buffered reply must announce its full length, counted one byte per character, before
		// the body is sent.
		assertEquals(r.body.getBytes("ISO-8859-1").length, r.con.getContentLength());
		// A redirect issued after the page has written output still gives 302 with an empty body,
		// because nothing had been sent yet.
		r = TestServer.get("/mem/Page?late=1");
		assertEquals(302, r.status);
		assertEquals("", r.body);
		assertTrue(body("/dir/Page").startsWith("<h1>Front</h1>"));
		// The wait is at most 100 × 20 ms = 2 s, since the file can still exist just after the
		// client has read the reply.
		File buf = new File(TestServer.dir, "buf");
		// the buffer file is deleted after the page is sent
		for (int i = 0; i < 100 && buf.list().length > 0; i++)
			Thread.sleep(20);
		assertEquals(0, buf.list().length);
	}

	@Test
	public void convertsArguments() throws Exception {
		// The n[1] and n[0] fields arrive out of order; d.month=0 becomes January, giving
		// 2021-01-05; when=3.4.2020 is read day first, giving 2020-04-03; flag=no gives false.
		String form = "n%5B1%5D=b&n%5B0%5D=a&d.day=5&d.month=0&d.year=2021&act%3Ago=&when=3.4.2020"
				+ "&cnt=42&flag=no&p_name=Ann&p_age=7";
		Reply r = TestServer.request("/p/Form", "application/x-www-form-urlencoded", form.getBytes("UTF-8"));
		assertEquals("b 2 5 go 2020-04-03 2021-01-05 42 false Ann 7", r.body);
	}

	@Test
	public void uploadsFile() throws Exception {
		String b = "--XyZ\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nhi\r\n"
				+ "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"dir/abc.txt\"\r\n\r\n"
				+ "abc\r\n--XyZ--\r\n";
		// Each query holds one empty or nameless pair, which must be dropped so that only q joins
		// the parameter names.
		String[] queries = {"?&q=1", "?=x&q=1"};
		for (int i = 0; i < queries.length; i++) {
			Reply r = TestServer.request("/p/Upload" + queries[i], "multipart/form-data; boundary=XyZ", b.getBytes("UTF-8"));
			assertEquals("abc.txt text/plain 3 900150983cd24fb0d6963f7d28e17f72 abc hi 1 [file, note, q]", r.body);
		}
		// An empty temporary folder lacks the upload directory, so serve must throw before stop is
		// reached.
		File bad = Files.createTempDirectory("wbeans").toFile();
		try {
			TestServer.serve(bad).stop();
			fail("a missing MultipartTempDir must fail the filter");
		} catch (ServletException e) {
			assertTrue(e.getMessage().contains("is not an existing directory"));
		}
	}

	@Test
	public void keepsMementosForTheSession() throws Exception {
		// Clearing the cookie starts a new session. After logout the next request counts from 1/1
		// again, just as with a fresh cookie.
		TestServer.cookie = null;
		assertEquals("1/1", body("/p/Memo"));
		assertEquals("2/2", body("/p/Memo?logout=1"));
		assertEquals("1/1", body("/p/Memo"));
		TestServer.cookie = null;
		assertEquals("1/1", body("/p/Memo"));
	}

	@Test
	public void readsConfiguration() throws Exception {
		assertEquals("Hello wbeans / wbeans site", body("/p/Conf"));
	}

	@Test
	public void readsDatabase() throws Exception {
		Connection c = TestServer.db.getConnection();
		// IF NOT EXISTS and MERGE let this setup run again on a database that already holds the
		// row.
		c.createStatement().execute("CREATE TABLE IF NOT EXISTS item(id INT, name VARCHAR(20))");
		c.createStatement().execute("MERGE INTO item KEY(id) VALUES(1, 'first')");
		c.close();
		assertEquals("first", body("/db/Db"));
		// The connection the page used must be closed once the request has finished.
		assertTrue(Db.last.isClosed());
	}

	@Test
	public void logsToConfiguredFile() throws Exception {
		body("/p/Memo");
		String log = new String(Files.readAllBytes(new File(TestServer.dir, "test.log").toPath()), "UTF-8");
		assertTrue(log.contains("Activating context with"));
	}

	@Test
	public void findsLocalizedAndChangedTemplates() throws Exception {
		assertEquals("Seite Front", body("/de/Page"));
		File t = new File(TestServer.dir, "tpl/edit.tfs");
		Files.write(t.toPath(), "one".getBytes());
		assertEquals("one", body("/p/Page?tpl=edit.tfs"));
		Files.write(t.toPath(), "two".getBytes());
		// Moving the time forward 10 s makes the second write look changed even if both writes
		// share one file timestamp.
		t.setLastModified(t.lastModified() + 10000);
		assertEquals("two", body("/p/Page?tpl=edit.tfs"));
	}

	@Test
	public void removesSuppliersWhenOneFails() throws Exception {
		FailingServlet.log.clear();
		assertEquals(500, TestServer.get("/fail/Page").status);
		// Suppliers a, b and x are added, x fails, and then b and a are removed in reverse order;
		// x has no removal entry.
		assertEquals(Arrays.asList(new String[] {"+a", "+b", "+x", "-b", "-a"}), FailingServlet.log);
	}
}
