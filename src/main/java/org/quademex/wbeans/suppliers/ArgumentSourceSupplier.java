/*
 * Installs a DefaultArgumentSource, built from the context and the converter given at
 * construction, as the context's argument source, and clears it again on removal.
 */
package org.quademex.wbeans.suppliers;

import org.quademex.wbeans.ArgumentConverter;
import org.quademex.wbeans.Context;
import org.quademex.wbeans.FacilitySupplier;
import org.quademex.wbeans.impl.DefaultArgumentSource;

public class ArgumentSourceSupplier implements FacilitySupplier {
	ArgumentConverter converter;
	public ArgumentSourceSupplier(ArgumentConverter conv){
		converter = conv;
	}
	
	public void addFacility(Context ctx) throws Exception {
		// Argument source
		if (ctx.getRequest() != null) {
			DefaultArgumentSource args = new DefaultArgumentSource(ctx, converter);
			ctx.setArgumentSource(args);
		}
	}

	public void removeFacility(Context ctx, Throwable t) {
		ctx.setArgumentSource(null);
	}

	public String getName() {
		return "Argument Source";
	}

	public String getId() {
		return Context.FK_ARGUMENT_SOURCE;
	}
}
