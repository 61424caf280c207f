package org.quademex.wbeans.app;

import java.io.ByteArrayOutputStream;
import java.util.TreeSet;

import org.quademex.wbeans.ArgumentSource;
import org.quademex.wbeans.Context;
import org.quademex.wbeans.FileData;

/**
 * Shows the uploaded file "file", the parameters note and q, and the names of all.
 */
public class Upload extends Out {

	public void burden(Context ctx) throws Exception {
		ArgumentSource a = ctx.getArgumentSource();
		FileData f = a.getFileData("file");
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		f.copy(b);
		out = f.getName() + " " + f.getContentType() + " " + f.getSize() + " " + f.getMd5() + " " + b + " "
				+ a.getString("note") + " " + a.getString("q") + " " + new TreeSet(a.listArguments());
	}
}
