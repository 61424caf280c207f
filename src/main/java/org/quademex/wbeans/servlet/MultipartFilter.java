/*
 * Intercepts POST requests whose Content-Type has the base type multipart/form-data. It parses the
 * body into form values and uploaded files, then hands the rest of the chain a wrapper that serves
 * those values as ordinary request parameters. init reads the encoding, the temp directory and the
 * optional size threshold from the JNDI environment once. doFilter then builds a fresh parser per
 * request with those settings. It adds the URL query string's pairs to the parser's name-to-list
 * map, converts that map to name-to-array form and passes it to the wrapper with the file map. Any
 * other request goes down the chain unchanged.
 */
package org.quademex.wbeans.servlet;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.rmi.ServerException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.mail.internet.ContentType;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.quademex.wbeans.WBeans;

public class MultipartFilter implements Filter {

    private File tempPath;
    private String defaultEncoding;
    /**
     * Optional; when null, the upload library's own in-memory threshold stays in place.
     */
    private Integer sizeThreshold;
    private ServletContext ctx;

    public void init(FilterConfig filterConfig) throws ServletException {
        ctx = filterConfig.getServletContext();
        try {
            Context initCtx = new InitialContext();
            Context envCtx = (Context) initCtx.lookup("java:comp/env");

            try {
                // A missing entry is swallowed here so that the check below reports it with a
                // specific message.
                defaultEncoding = (String) envCtx.lookup("MultipartDefaultEncoding");
            } catch (NamingException _e) {
            }
            if (defaultEncoding == null || defaultEncoding.length() == 0) {
                throw new ServletException("MultipartDefaultEncoding not specified");
            }

            // A missing MultipartTempDir entry throws NamingException, which the outer catch wraps
            // as a general init error; only a null or empty value gets the specific message.
            String tempDirPath = (String) envCtx.lookup("MultipartTempDir");
            if (tempDirPath == null || tempDirPath.length() == 0) {
                throw new ServletException("MultipartTempDir not specified");
            }
            tempPath = new File(tempDirPath);
            // The directory must already exist; nothing here creates it.
            if (!tempPath.isDirectory()) {
                String msg = new StringBuffer("MultipartTempDir \"")
                    .append(tempDirPath)
                    .append("\" is not an existing directory")
                    .toString();
                throw new ServletException(msg);
            }
            try {
                sizeThreshold = (Integer) envCtx.lookup("MultipartSizeThreshold");
            } catch (NamingException _ignore) {
            }
        } catch (NamingException _e) {
            throw new ServletException("error initializing multipart filter", _e);
        }
    }

    /**
     * Turns each name-to-List<String> entry into a name-to-String[] entry, the shape the wrapper
     * exposes; for example {a=[1, 2]} becomes {a={"1","2"}}.
     */
    private Map translateMap(Map map) {
        HashMap result = new HashMap();
        for (Iterator iter = map.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry element = (Map.Entry) iter.next();
            String key = (String) element.getKey();
            List l = (List) element.getValue();
            result.put(key, (String[]) l.toArray(WBeans.EMPTY_STRING_ARRAY));
        }
        return result;
    }

    /**
     * Adds the query string's pairs to the same name-to-list map, after any body values already
     * stored under a name, decoding both sides with defaultEncoding. Pairs with an empty name are
     * skipped, and a name without '=' gets the empty string; for example "a=1&b&=x" yields a=[1]
     * and b=[""] and drops "=x".
     */
    private void parseQueryString(String qs, Map parameters)
	    throws UnsupportedEncodingException {
		if (qs == null) return;
		int i, pos = 0, name_end, val_end;
		String name, value;
		while (pos >= 0) {
			val_end = name_end = qs.length();
			i = qs.indexOf('&', pos);
			if (i >= 0)
				val_end = i;
			name_end = val_end;
			i = qs.indexOf('=', pos);
			// An '=' beyond the next '&' belongs to a later pair, so it ends the name only when it
			// comes first.
			if (i >= 0 && i < val_end)
				name_end = i;
			if (name_end > pos) {
				name = URLDecoder.decode(qs.substring(pos, name_end), defaultEncoding);
				value = (val_end > name_end)
					? URLDecoder.decode(qs.substring(name_end + 1, val_end),
							defaultEncoding)
					: "";
				ArrayList l = (ArrayList) parameters.get(name);
				if (l == null) {
					l = new ArrayList();
					parameters.put(name, l);
				}
				l.add(value);
			}
			pos = qs.indexOf('&', pos);
			// continue after the separator
			if (pos >= 0)
				pos++;
		}
	}

    public void doFilter(ServletRequest _request, ServletResponse _response, FilterChain _chain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest)_request;
        String method = req.getMethod();
        String ctype = req.getHeader("Content-Type");
        // Requests that are not POST, or that have no Content-Type, skip parsing entirely.
        if ("POST".equalsIgnoreCase(method) && ctype != null) {
            try {
                ContentType ct = new ContentType(ctype);
                if (ct.getBaseType().equals("multipart/form-data")) {
                    MultipartRequestParser parser = new MultipartRequestParser(ctx, defaultEncoding, tempPath, sizeThreshold);
                    parser.parse(req);
                    Map files = parser.getFiles();    // used by the wrapper
                    String qs = req.getQueryString();
                    // Runs after parse and mutates the parser's map in place, so query values come
                    // after body values for the same name.
                    parseQueryString(qs, parser.getParameters());
                    Map params = translateMap(parser.getParameters());
                    _request = new MultipartRequestWrapper(req, params, files);
                }
            } catch (Exception _e) {
                // Any parse failure, including a malformed Content-Type header, stops the request
                // here instead of reaching the chain.
                throw new ServerException("Unable to parse multipart request", _e);
            }
        }
        _chain.doFilter(_request, _response);
    }

    public void destroy() {

    }

}
