/*
 * Each getContent call opens a fresh stream over the same array, so the contents can be read more
 * than once.
 */
package org.quademex.wbeans.impl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.quademex.wbeans.FileData;

/**
 * Implementation of FileData that stores file contentes in memory
 */
public class ByteArrayFileData extends FileData {
	byte data[];

	public ByteArrayFileData(byte[] data, String id, String name, String contentType, long size, String md5) {
		super(id, name, contentType, size, md5);
		this.data = data;
	}

	public InputStream getContent() throws Exception {
		return new ByteArrayInputStream(data);
	}

}
