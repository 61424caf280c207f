/*
 * Puts a DefaultMementoManager over the current session into the context under the memento manager
 * key, and clears that key on removal.
 */
package org.quademex.wbeans.suppliers;

import org.quademex.wbeans.Context;
import org.quademex.wbeans.FacilitySupplier;
import org.quademex.wbeans.impl.DefaultMementoManager;

/**
 * Provides a memento context facility with the key
 * org.quademex.wbeans.facility.memento_manager, which
 * is a DefaultMementoManager
 */
public class MementoSupplier implements FacilitySupplier {

	public void addFacility(Context ctx) throws Exception {
		// Without a session no manager is made and the key is left as it was.
		if (ctx.getSession() != null) {
			DefaultMementoManager mm = new DefaultMementoManager(ctx.getSession());
			ctx.setFacility(Context.FK_MEMENTO_MANAGER, mm);
		}
	}

	public void removeFacility(Context ctx, Throwable t) {
		ctx.setFacility(Context.FK_MEMENTO_MANAGER, null);
	}

	public String getName() {
		return "Standard memento supplier";
	}

	public String getId() {
		return Context.FK_MEMENTO_MANAGER;
	}

}
