/*
 * File data backed by a file on disk: the size is read from the file when constructed, and each
 * getContent call opens a new stream the caller must close.
 */
package org.quademex.wbeans.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.quademex.wbeans.FileData;

public class FileFileData extends FileData {

	File file;

	public FileFileData(File source, String id, String name, String contentType, String md5) {
		super(id, name, contentType, source.length(), md5);
		this.file = source;
	}

	public InputStream getContent() throws Exception {
		return new FileInputStream(file);
	}

}
