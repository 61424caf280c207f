package org.quademex.wbeans.tfs;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.Formatter;
import org.quademex.tfs.impl.DefaultValueProcessor;
import org.quademex.tfs.parser.NamedTerm;
import org.quademex.wbeans.Address;
import org.quademex.wbeans.Context;
import org.quademex.wbeans.WBean;
import org.quademex.wbeans.WBeans;

public class WBeanValueHandler extends DefaultValueProcessor {
	
	public WBeanValueHandler(){
	}
	
	public WBeanValueHandler(Formatter formatter) {
		super(formatter);
	}
	
	/**
	 * If the value is an address, writes the URI of the address to the output,
	 * if its a wbean, render is called. otherwise, the default value
	 * processor is used.
	 * The appended parameters are added to the address or to the
	 * output via the wbean's render method.
	 */
	public void processValue(EvaluationEnvironment envir, Object obj, NamedTerm[] params) throws Exception {
		WBeanEnvironment env = (WBeanEnvironment) envir;
		if (obj instanceof Address) {
			handleAddress(env, (Address)obj, params);
			return;
		}
		if (obj instanceof WBean){
			WBean bean = (WBean)obj;
			Context ctx = env.context;
			// With no parameters, an empty immutable map is passed instead of allocating one.
			if (params == null || params.length == 0){
				bean.render(ctx, Collections.EMPTY_MAP);
				return;
			}
			// Non-empty parameters, so make a map and pass them in
			Map m = new HashMap();
			for (int i = 0; i < params.length; i++) {
				if (params[i].name == null || params[i].value == null)
					continue; // can that even happen?
				Object v = params[i].value.calculate(env);
				// Null-valued parameters are left out of the map rather than stored as null.
				if (v == null)
					continue;
				v = env.valueFactory.unconform(v);
				m.put(params[i].name, v);
			}
			bean.render(ctx, m);
			return;
		}
		super.processValue(env, obj, params);
	}

	/**
	 * Encapsulates the processing for the case than an address object
	 * is passed to the handler
	 * @throws Exception
	 */
	public void handleAddress(WBeanEnvironment env, Address addr, NamedTerm[] params) throws Exception {
		boolean sep = false;
		String url;
		// No parameters (null or none) give a bare URL. Parameters with no name, an empty name, no
		// value term or a null result are skipped.
		if (params != null && params.length != 0) {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < params.length; i++){
				if (params[i].name == null || params[i].name.length() == 0 || params[i].value == null)
					continue;
				Object val = env.valueFactory.unconform(params[i].value.calculate(env));
				if (val == null)
					continue;
				if (sep)
					buf.append("&amp;");
				buf.append(params[i].name);
				buf.append('=');
				WBeans.encodeUrl(buf, val.toString(), env.context);
				sep = true;
			}
			// The translator turns the address plus query string into the final URL; the context
			// must have a translator set.
			url = env.context.getTranslator().encodeAddress(env.context, addr, buf.toString());
		} else {
			url = env.context.getTranslator().encodeAddress(env.context, addr, "");
		}
		env.writer.write(url);
	}
}
