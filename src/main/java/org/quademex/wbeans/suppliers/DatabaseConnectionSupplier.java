/*
 * Opens a JDBC connection from a DataSource found through JNDI, stores it in the context under a
 * facility key, and closes and clears it on removal. The DataSource is looked up on the first
 * addFacility call and kept in a field for later calls, so each call takes a fresh connection from
 * the same source.
 */
package org.quademex.wbeans.suppliers;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.quademex.wbeans.Context;
import org.quademex.wbeans.FacilitySupplier;

/**
 * Supplies a database connection, by default with the key 
 * org.quademex.wbeans.facility.default_db_connection
 */
public class DatabaseConnectionSupplier implements FacilitySupplier {
	protected String jndiDb;
	protected String key;
	protected DataSource source;
	
	public DatabaseConnectionSupplier(String jndiName){
		this(Context.FK_DEFAULT_DB_CONNECTION, jndiName);
	}
	
	public DatabaseConnectionSupplier(String key, String jndiName){
		if (jndiName == null)
			throw new IllegalArgumentException("JNDI name must not be null");
		if (key == null)
			throw new IllegalArgumentException("Facility key must not be null");
		jndiDb = jndiName;
		this.key = key;
	}
	
	/**
	 * The facility key given to the constructor.
	 */
	public String getId() {
		return key;
	}



	public void addFacility(Context ctx) throws Exception {
		// The lookup runs only while no source is stored, so a lookup that yields null throws now
		// and is retried on the next call.
		if (source == null){
			javax.naming.Context c = new InitialContext();
			source = (DataSource)c.lookup(jndiDb);
		}
		if (source == null)
			throw new Exception("No data source with name:" + jndiDb);
		ctx.setFacility(key, source.getConnection());
	}

	public void removeFacility(Context ctx, Throwable t) {
		Connection con = (Connection)ctx.findFacility(key);
		// Nothing is closed when no connection is stored under this key.
		if (con == null)
			return;
		try {
			con.close();
		} catch (SQLException e) {
			ctx.getLogger().error("Error while closing database connection ("+key+")", e);
		}
		ctx.setFacility(key, null);
	}

	public String getName() {
		return "Database connection (name:" + key + ", JNDI:" + jndiDb + ")";
	}
}
