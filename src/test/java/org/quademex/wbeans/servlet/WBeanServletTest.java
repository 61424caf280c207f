package org.quademex.wbeans.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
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

	@Test
	public void rendersPage() throws Exception {
		Reply r = TestServer.get("/p/Page?x=5&q=a%26b");
		assertEquals(200, r.status);
		assertEquals("text/html;charset=utf-8", r.con.getContentType().toLowerCase());
		assertEquals("<h1>Front</h1>\n[hi:idle]\nx=5 q=a%26b\n"
				+ "<a href=\"/p/Page$child-act?n=a+b&amp;m=5\">act</a>\n", r.body);
	}
}
