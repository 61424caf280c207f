/*
 * Turns a multipart/form-data request into two maps keyed by field name. parameters holds each
 * form value and an id for each uploaded file, and files holds the RequestFileData objects behind
 * those ids. parse must run once before the getters are read. It reads every part through a
 * DiskFileUpload set up with the temp directory, the header encoding and the optional size
 * threshold. For each file part it strips any client path from the file name, settles a content
 * type, registers the data as a request attribute and records its id in parameters.
 */
package org.quademex.wbeans.servlet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.mail.internet.ContentType;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.regexp.RE;

public class MultipartRequestParser {

    /**
     * Shared pattern, compiled on first use; group 1 captures the text after the last slash or
     * backslash.
     */
    private static RE fn_extract_lastpart_re;

    private File tempDir = null;
    private String defaultEncoding;
    private Integer sizeThreshold;
    private HashMap parameters = new HashMap();
    // the 'files' map keeps a hard reference to the uploaded file data
    // to avoid garbage collection. The effective information will be encoded
    // in the parameters Map as ids which can be resolved to the actual files.
    private HashMap files = new HashMap();
    private ServletContext ctx;

    public MultipartRequestParser(ServletContext ctx, String defaultEncoding, File tempDir, Integer sizeThreshold) {
        this.defaultEncoding = defaultEncoding;
        this.tempDir = tempDir;
        this.sizeThreshold = sizeThreshold;
        this.ctx = ctx;
    }

    public void parse(HttpServletRequest req) throws Exception {
        if (fn_extract_lastpart_re == null) {
            // compiled lazily on first use
            fn_extract_lastpart_re = new RE("[\\\\|/]([^\\\\/]+)$");
        }

        DiskFileUpload fu = new DiskFileUpload();
        fu.setRepositoryPath(tempDir.getAbsolutePath());
        if (sizeThreshold != null) {
            fu.setSizeThreshold(sizeThreshold.intValue());
        }
        fu.setHeaderEncoding(defaultEncoding);
        List l = fu.parseRequest(req);
        // the compiled program is shared; the match state is this request's own
        RE re = new RE(fn_extract_lastpart_re.getProgram());
        for (Iterator i = l.iterator(); i.hasNext();) {
            FileItem fi = (FileItem) i.next();
            String name = fi.getFieldName();
            // Form values are decoded with defaultEncoding for every part.
            if (fi.isFormField()) {
                addMember(parameters, name, fi.getString(defaultEncoding));
            } else {
                String cts = fi.getContentType();
                String filename = fi.getName();

                // The file name may contain a complete client path.
                // Extract just the file portion.
                String fn_last_part = filename;
                // Without a separator the pattern does not match and the name stays whole; for
                // example "C:\docs\a.txt" gives "a.txt", and "a.txt" stays "a.txt".
                if (filename != null && re.match(filename)) {
                    fn_last_part = re.getParen(1);
                }

                String ct = null;
                if (cts != null) {
                    // Only the base type is kept, so "text/plain; charset=UTF-8" becomes
                    // "text/plain".
                    ct = new ContentType(cts).getBaseType();
                } else {
                    // With no declared type, the type is guessed from the name the client sent.
                    ct = guessContentType(filename);
                }
                // getCount runs before the addMember calls below, so ids count from zero per
                // field; two files under "photo" get "photo0" and then "photo1".
                String id = fi.getFieldName() + getCount(files, name);
                RequestFileData fd = new RequestFileData(fi, id, fn_last_part, ct);
                // The returned id becomes the parameter value, and
                // RequestFileData.decodeFileData(req, id) recovers the object from it.
                String enc = RequestFileData.encodeFileData(req, fd);
                addMember(parameters, name, enc);
                addMember(files, name, fd);
            }
        }
    }

    private void addMember(Map map, String key, Object o) {
        List l = (List) map.get(key);
        if (l == null) {
            l = new ArrayList();
            map.put(key, l);
        }
        l.add(o);
    }

    /**
     * Returns zero when the key has no list yet.
     */
    private int getCount(Map map, String key) {
        List l = (List) map.get(key);
        return (l != null ? l.size() : 0);
    }

    private String guessContentType(String filename) {
        // The container mapping wins; the fixed table is only a fallback.
        String m = ctx.getMimeType(filename);
        if (m != null)
            return m;
        // Only the text after the last dot is checked, ignoring case; for example "pic.JPG" gives
        // image/jpeg. A name with no dot or an unlisted extension gets application/octet-stream.
        int d = filename.lastIndexOf('.');
        if (d >= 0) {
            String ext = filename.substring(d + 1);
            if (ext.equalsIgnoreCase("txt"))
                return "text/plain";
            if (ext.equalsIgnoreCase("html"))
                return "text/html";
            if (ext.equalsIgnoreCase("htm"))
                return "text/html";
            if (ext.equalsIgnoreCase("jpg"))
                return "image/jpeg";
            if (ext.equalsIgnoreCase("jpeg"))
                return "image/jpeg";
            if (ext.equalsIgnoreCase("gif"))
                return "image/gif";
            if (ext.equalsIgnoreCase("png"))
                return "image/png";
            if (ext.equalsIgnoreCase("bmp"))
                return "image/bmp";
        }
        return "application/octet-stream";
    }

    public HashMap getFiles() {
        return files;
    }

    public HashMap getParameters() {
        return parameters;
    }

}
