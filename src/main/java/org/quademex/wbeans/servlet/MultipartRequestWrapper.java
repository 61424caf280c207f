/*
 * Presents the parsed multipart form to servlets through the standard parameter methods, backed by
 * a name-to-String[] map in which file fields carry ids. It also adds lookups that return the
 * RequestFileData objects themselves from a name-to-list map. Parameter names come only from the
 * value map.
 */
package org.quademex.wbeans.servlet;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class MultipartRequestWrapper extends HttpServletRequestWrapper {

    private Map paramValues;
    private Map paramFiles;

    public MultipartRequestWrapper(
        HttpServletRequest req, Map values, Map files) {
        super(req);
        this.paramValues = values;
        this.paramFiles = files;
    }

    public Enumeration getParameterNames() {
        return Collections.enumeration(paramValues.keySet());
    }
    
    public String getParameter(String name) {
        String[] p = (String[]) paramValues.get(name);
        // Returns the first value, or null when the name is absent or its array is empty.
        return ((p != null && p.length != 0) ? p[0] : null);
    }

    public String[] getParameterValues(String name) {
        String[] p = (String[]) paramValues.get(name);
        return p;
    }

    public Map getParameterMap() {
        // Read-only view; later changes to the backing map still show through it.
        return Collections.unmodifiableMap(paramValues);
    }

    public RequestFileData getParameterFile(String name) {
        List p = (List) paramFiles.get(name);
        return ((p != null && p.size() != 0) ? (RequestFileData)p.get(0) : null);
    }

    public RequestFileData[] getParameterFiles(String name) {
        List p = (List) paramFiles.get(name);
        if (p == null) {
            return null;
        }
        // Returns a new array in upload order, or null rather than an empty array when no file was
        // sent under the name.
        return (RequestFileData[])p.toArray(new RequestFileData[p.size()]);
    }

}
