package org.quademex.wbeans.suppliers;

import org.quademex.wbeans.AddressTranslator;
import org.quademex.wbeans.Context;
import org.quademex.wbeans.FacilitySupplier;
import org.quademex.wbeans.impl.DefaultAddressTranslator;

/**
 * Sets the translator facility of the context to the given
 * address translator, or to a DefaultAddressTranslator if none is given.
 */
public class AddressTranslatorSupplier implements FacilitySupplier {
	protected AddressTranslator trans;
	protected AddressTranslator defTrans = new DefaultAddressTranslator();
	
	public AddressTranslatorSupplier(AddressTranslator t){
		// A null translator falls back to the DefaultAddressTranslator built for this supplier, so
		// the translator handed to contexts is never null.
		trans = t==null ? defTrans : t;
	}

	public void addFacility(Context ctx) throws Exception {
		ctx.setTranslator(trans);
	}

	public void removeFacility(Context ctx, Throwable t) {
		// Clears the translator on every removal, whether or not addFacility succeeded.
		ctx.setTranslator(null);
	}

	public String getName() {
		return "Address transformer";
	}

	public String getId() {
		return Context.FK_ADDRESS_TRANSLATOR;
	}

}
