package br.com.r4j.r4w;

import static org.junit.Assert.assertEquals;

import br.com.r4j.configurator.Configurator;
import br.com.r4j.configurator.PropertiesHolder;
import br.com.r4j.r4w.commons.util.HTMLUtil;
import br.com.renberen.r4w.commons.util.JavascriptGenerator;
import br.com.renberen.r4w.commons.util.LocalServletApplicationCaller;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The web components in an unpacked webapp hosted by an embedded Jetty 9.4. */
public class WebComponentsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Server server;
	private File webapp;
	/**
	 * Expected whole in every static and sized-output check.
	 */
	private static final String PAGE = "<html><body>static page</body></html>";

	/** Target of "/router/hello": uses its ServletConfig, writes through its Writer; its init() is slow. */
	public static class TargetServlet extends HttpServlet {
		public void init() {
			try {
				// The pause keeps the first request busy while others arrive in
				// firstRequestsAreAllRouted.
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		}

		protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			resp.setContentType("text/plain");
			// Prints "router", the forwarder's servlet name, so the target runs with the
			// forwarder's ServletConfig.
			resp.getWriter().print("hello from " + getServletConfig().getServletName());
		}
	}

	/** Target of "/router/sized": declares its length as Tomcat's static files do (Servlet 3.1), writes bytes. */
	public static class SizedServlet extends HttpServlet {
		protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			byte[] b = PAGE.getBytes(StandardCharsets.UTF_8);
			try {
				// Looked up on the runtime response class. If the container lacks this method, the
				// request fails with an IOException.
				resp.getClass().getMethod("setContentLengthLong", long.class).invoke(resp, (long) b.length);
			} catch (ReflectiveOperationException e) {
				throw new IOException(e);
			}
			resp.getOutputStream().write(b);
		}
	}

	/** The "not found" action. */
	public static class NotFoundServlet extends HttpServlet {
		protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			// For /router/nothing this is "/nothing".
			resp.getWriter().print("no action " + req.getPathInfo());
		}
	}

	/** Target of "/router/util": HTMLUtil and JavascriptGenerator on the request's parameters. */
	public static class UtilServlet extends HttpServlet {
		protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			// Yields the name suffixes after "id_", so id_7 and id_3 give 7 and 3. They are sorted
			// because parameter order is not fixed. The first id feeds the map, so at least one
			// id_ parameter is required.
			List ids = HTMLUtil.getListFromRequest(req, "id_");
			Collections.sort(ids);
			HashMap map = new HashMap();
			map.put("id", ids.get(0));
			resp.getWriter().print(ids + "|" + HTMLUtil.getValueThatBeginsAndEndsWith(req, "btn_", ".x")
					+ "|" + JavascriptGenerator.submitForm(req.getParameter("form"), req.getParameter("action"))
					+ "|" + JavascriptGenerator.openLink(req.getParameter("link"), req.getParameter("win"), map)
					+ "|" + JavascriptGenerator.getLink(req.getParameter("link"), map));
		}
	}

	/** Returns another resource's response, read through LocalServletApplicationCaller, in brackets. */
	public static class CallerServlet extends HttpServlet {
		protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException, javax.servlet.ServletException {
			// Only whether inc is present matters; its value is never read.
			String s = req.getParameter("inc") == null
					? LocalServletApplicationCaller.getResponseAsString(req.getParameter("path"), req, resp)
					: LocalServletApplicationCaller.getResponseAsStringInc(req.getParameter("path"), req, resp);
			resp.getWriter().print("[" + s + "]");
		}
	}

	private File write(String name, String text) throws IOException {
		File f = new File(webapp, name);
		// Creates missing parent folders, so names may contain paths such as WEB-INF/conf.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private static String servlet(String name, Class cls, String pattern) {
		return "<servlet><servlet-name>" + name + "</servlet-name><servlet-class>" + cls.getName() + "</servlet-class></servlet>"
				+ "<servlet-mapping><servlet-name>" + name + "</servlet-name><url-pattern>" + pattern + "</url-pattern></servlet-mapping>";
	}

	@Before
	public void startContainer() throws Exception {
		webapp = tmp.newFolder("webapp");
		// A binary-name prefix, because nested classes are loaded as Outer$Inner.
		String p = WebComponentsTest.class.getName() + "$";
		// The home path gets a leading slash, and the url page becomes a file URL under the
		// webapp, as listenerLoadsConfiguration shows.
		write("WEB-INF/conf/app.xml", "<property><app><name>demo</name><home type=\"web-path\">data/x</home>"
				+ "<page type=\"url\">/page.html</page></app></property>");
		// Entries are separated by ";", and each lists a group, an action and a servlet class. The
		// /router/util action is written "/util/". The err group holds "missing", the action used
		// for unknown names.
		write("WEB-INF/conf/router.xml", "<property><request_forward-main>m, hello, " + p + "TargetServlet; m, /util/, "
				+ p + "UtilServlet; m, sized, " + p + "SizedServlet</request_forward-main><request_forward-err>e, missing, " + p + "NotFoundServlet</request_forward-err>"
				+ "<request_forward_not_found>missing</request_forward_not_found></property>");
		write("page.html", PAGE);
		// conf-path lists both configuration files, separated by ";".
		write("WEB-INF/web.xml", "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">"
				+ "<context-param><param-name>conf-path</param-name><param-value>/WEB-INF/conf/app.xml;/WEB-INF/conf/router.xml</param-value></context-param>"
				+ "<listener><listener-class>br.com.r4j.r4w.configurator.ConfiguratorContextListener</listener-class></listener>"
				+ servlet("router", ServletRequestForwarder.class, "/router/*") + servlet("caller", CallerServlet.class, "/call")
				+ "</web-app>");
		server = new Server();
		// No port is set, so Jetty picks a free one, which get reads back.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		server.addConnector(connector);
		server.setHandler(new WebAppContext(webapp.getPath(), "/app"));
		server.start();
	}

	@After
	public void stopContainer() throws Exception {
		server.stop();
	}

	private String get(String path) throws IOException {
		// The port actually bound, read on each call.
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + port + "/app" + path).openConnection();
		// Any status other than 200 fails at once.
		assertEquals(200, con.getResponseCode());
		try (InputStream in = con.getInputStream()) {
			byte[] body = in.readAllBytes();
			// a client that keeps to Content-Length would cut the body at it
			if (con.getHeaderField("Content-Length") != null)
				assertEquals(body.length, Integer.parseInt(con.getHeaderField("Content-Length")));
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	/** The listener loads every file of conf-path at start-up, with the servlet value types. */
	@Test
	public void listenerLoadsConfiguration() throws Exception {
		PropertiesHolder h = Configurator.getPropsHolder();
		assertEquals("demo", h.getStringProperty("app/name"));
		assertEquals("/data/x", h.getProperty("app/home"));
		// A file URL of the webapp folder, ending in "/", followed by the page name.
		assertEquals(webapp.toURI().toURL() + "page.html", h.getStringProperty("app/page"));
		assertEquals("missing", h.getStringProperty("request_forward_not_found"));
	}

	/** A configured action reaches its servlet, which has a ServletConfig; others reach the "not found" one. */
	@Test
	public void forwarderRoutesActions() throws Exception {
		assertEquals("hello from router", get("/router/hello"));
		// An unknown action reaches NotFoundServlet, which sees the original path info.
		assertEquals("no action /nothing", get("/router/nothing"));
	}

	/** A servlet's Writer output, a static page and a sized byte output come back as Strings, whole. */
	@Test
	public void callerReturnsResponsesAsString() throws Exception {
		assertEquals("[hello from router]", get("/call?path=/router/hello"));
		assertEquals("[" + PAGE + "]", get("/call?path=/page.html"));
		// The static page is also fetched through the include variant.
		assertEquals("[" + PAGE + "]", get("/call?inc=1&path=/page.html"));
		// The sized servlet declares its length, and the result must still be the whole page.
		assertEquals("[" + PAGE + "]", get("/call?path=/router/sized"));
		assertEquals("[hello from router]", get("/call?inc=1&path=/router/hello"));
	}

	/** Requests that come while the first one builds the routing wait for it. */
	@Test
	public void firstRequestsAreAllRouted() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(8);
		// Eight requests to the freshly started server run at once. invokeAll waits for all of
		// them, and any failure shows in f.get() as an ExecutionException.
		for (Future<String> f : pool.invokeAll(Collections.nCopies(8, (Callable<String>) () -> get("/router/hello")))) {
			assertEquals("hello from router", f.get());
		}
		pool.shutdown();
	}

	/** HTMLUtil picks parameters by name; JavascriptGenerator builds script and links from their values. */
	@Test
	public void utilitiesReadRequestParameters() throws Exception {
		// id_7 and id_3 give [3, 7], and btn_ok.x is the name matched by prefix and suffix. The
		// link's encoded "?" and "=" arrive decoded, and the map adds "&id=3".
		assertEquals("[3, 7]|btn_ok.x|document[\"f\"].action=\"/go\";document[\"f\"].submit();|top.main.navigate(\"list.jsp?a=1&id=3\");|list.jsp?a=1&id=3",
				get("/router/util?id_7=a&id_3=b&btn_ok.x=1&form=f&action=/go&win=main&link=list.jsp%3Fa%3D1"));
	}

	/** Colours are written with two digits a component. */
	@Test
	public void colorsAreSixDigits() {
		// Components below 16 get a leading zero: 10 becomes "0a" and 1 becomes "01".
		assertEquals("#0a00ff", HTMLUtil.getColorHexadecimalString4Color(new java.awt.Color(10, 0, 255)));
		assertEquals("#010203", HTMLUtil.getColorHexadecimalString4Color(new java.awt.Color(1, 2, 3)));
	}
}
