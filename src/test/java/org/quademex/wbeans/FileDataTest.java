/*
 * Wraps the three bytes of abc in a ByteArrayFileData with size 3. It checks the MD5 digest as
 * lower-case hex, then copies the data to a temporary file that must hold the same bytes.
 */
package org.quademex.wbeans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.quademex.wbeans.impl.ByteArrayFileData;

public class FileDataTest {

	@Test
	public void digestsAndCopies() throws Exception {
		byte[] abc = "abc".getBytes("UTF-8");
		FileData d = new ByteArrayFileData(abc, "id", "abc.txt", "text/plain", 3, null);
		assertEquals("900150983cd24fb0d6963f7d28e17f72", d.getMd5());
		File f = File.createTempFile("wbeans", ".txt");
		f.deleteOnExit();
		d.copy(f);
		assertArrayEquals(abc, Files.readAllBytes(f.toPath()));
	}
}
