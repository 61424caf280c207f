/*
 * Uploaded file: metadata fields plus a content stream supplied by a subclass. The copy methods
 * stream the content through a 64 KiB buffer into a stream or a new file, closing what they open.
 * When no MD5 digest was given, getMd5 computes it from the content on its first call and keeps it
 * in the field.
 */
package org.quademex.wbeans;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.quademex.wbeans.impl.MD5;

/**
 * Class models uploaded file for post forms.
 * 
 */
public abstract class FileData {
    protected String id;
    protected String name;
    protected String contentType;
    protected String md5;
    protected long size;

    public FileData(String id, String name, String contentType, long size,
            String md5) {
        super();
        this.id = id;
        this.contentType = contentType;
        this.name = name;
        this.size = size;
        this.md5 = md5;
    }
    public FileData(String id, String name, String contentType, long size) {
        this(id, name, contentType, size, null);
    }

    public abstract InputStream getContent() throws Exception;
    
    public static void copy(InputStream in, OutputStream out)
        throws IOException {
        byte[] buffer = new byte[64*1024];
        // Reading stops at the first count of zero or less; read returns -1 at end of stream.
        int r = in.read(buffer);
        while(r>0) {
            out.write(buffer, 0, r);
            r = in.read(buffer);
        }
    }

    public void copy(OutputStream out) throws Exception {
        InputStream in = getContent();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
    }

    public void copy(File out) throws Exception {
        // FileOutputStream creates or truncates the file, and the file is closed even if copying
        // fails.
        OutputStream os = new FileOutputStream(out);
        try {
            copy(os);
        } finally {
            os.close();
        }
    }


    public void calculateMD5() throws Exception {
        byte[] buffer = new byte[64*1024];
        MD5 sum = new MD5();
        sum.Init();
        InputStream in = getContent();
        try {
            int r = in.read(buffer);
            while(r>0) {
                sum.Update(buffer, r);
                r = in.read(buffer);
            }
            // md5 is set only after the whole stream has been digested, and it is stored as hex
            // text.
            md5 = MD5.asHex(sum.Final());
        } finally {
            in.close();
        }
    }

    public String getContentType() {
        return contentType;
    }
    public String getId() {
        return id;
    }
    public String getMd5() {
        try {
            // When no digest is stored it is computed here; if computing fails, null is returned.
            if(md5==null)
                calculateMD5();
        } catch (Exception ex) {}
        return md5;
    }
    public String getName() {
        return name;
    }
    public long getSize() {
        return size;
    }
	
}
