/*
 * Builds a fresh WBeanEnvironment for each context and initialises it through the TfsBootstrap
 * given at construction. It then binds the context, pushes the standard template values and
 * installs the environment in the context. Removal destroys the environment and clears it.
 */
package org.quademex.wbeans.suppliers;

import org.quademex.tfs.TfsBootstrap;
import org.quademex.wbeans.Context;
import org.quademex.wbeans.FacilitySupplier;
import org.quademex.wbeans.tfs.WBeanEnvironment;

/**
 * Supplies a WBeanEnvironment as a context facility.
 * Key is org.quademex.wbeans.facility.eval_env
 *
 */
public class TemplatingSupplier implements FacilitySupplier {
	protected TfsBootstrap bootstrap;
	
	public TemplatingSupplier(TfsBootstrap bootstrap){
		this.bootstrap = bootstrap;
	}

	public void addFacility(Context ctx) throws Exception {
		WBeanEnvironment env = new WBeanEnvironment();
		bootstrap.initEnvironment(env, null, null);
		// Bound before the environment is installed, so that getLocale and functions such as link
		// can read the context.
		env.context = ctx;
		env.pushStandardValues(ctx);
		ctx.setEnvironment(env);
	}

	public void removeFacility(Context ctx, Throwable t) {
		WBeanEnvironment env = ctx.getEnvironment();
		if (env != null){
			env.destroy();
			ctx.setEnvironment(null);
		}
	}

	public String getName() {
		return "Template supplier";
	}

	public String getId() {
		return Context.FK_EVAL_ENV;
	}

}
