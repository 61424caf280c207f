package org.quademex.wbeans.app;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.quademex.wbeans.Context;

/**
 * Shows the name of item 1, read through the request's default connection, which it keeps in
 * last.
 */
public class Db extends Out {
	public static Connection last;

	public void burden(Context ctx) throws Exception {
		// Kept in a static field so a test can look at the connection after the request.
		last = ctx.getDefaultConnection();
		PreparedStatement s = last.prepareStatement("SELECT name FROM item WHERE id = ?");
		s.setInt(1, 1);
		ResultSet rs = s.executeQuery();
		rs.next();
		out = rs.getString(1);
	}
}
