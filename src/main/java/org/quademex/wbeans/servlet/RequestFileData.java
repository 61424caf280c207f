/*
 * Holds upload data from a commons-fileupload FileItem and exposes it as FileData, taking the size
 * from the item. encodeFileData and decodeFileData store and fetch instances as request attributes
 * keyed by a fixed prefix plus the id. Only the id string has to travel as a parameter value.
 */
package org.quademex.wbeans.servlet;

import java.io.InputStream;

import javax.servlet.ServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.quademex.wbeans.FileData;

public class RequestFileData extends FileData {

    public static final String ATTR_KEY_PREFIX = "org.quademex.wbeans.servlet.RequestFileData:";

    public static String encodeFileData(ServletRequest req, RequestFileData fd) {
        req.setAttribute(ATTR_KEY_PREFIX + fd.getId(), fd);
        return fd.getId();
    }

    public static RequestFileData decodeFileData(ServletRequest req, String key) {
        return (RequestFileData) req.getAttribute(ATTR_KEY_PREFIX + key);
    }

    protected FileItem fileItem;
    
    protected boolean autoClean = false;

    public RequestFileData(FileItem fi, String id, String name, String contentType, String md5) {
        super(id, name, contentType, fi.getSize(), md5);
        this.fileItem = fi;
    }

    public RequestFileData(FileItem fi, String id, String name, String contentType) {
        super(id, name, contentType, fi.getSize());
        this.fileItem = fi;
    }

    /**
     * Reads from memory or from the temp file, depending on where the upload library kept the
     * item.
     */
    public InputStream getContent() throws Exception {
        return fileItem.getInputStream();
    }

    protected void finalize() throws Throwable
    {
        super.finalize();
        // Deletes the upload's stored data; nothing happens unless autoClean was set.
        if (( id != null) && (autoClean)) {
            fileItem.delete();
            // Clearing id stops a later call from deleting the data a second time.
            id = null;
        }
    }

    public boolean isAutoClean() {
        return autoClean;
    }

    public void setAutoClean(boolean b) {
        autoClean = b;
    }

}
