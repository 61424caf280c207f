/*
 * Evaluation environment for templates that carries the current wbeans Context and the standard
 * named values that templates can read. pushStandardValues builds conformers over the request, the
 * session and the servlet context, plus three wbean conformers that start with no bean. It
 * publishes them in one map pushed as a value layer and also keeps them in public fields. The
 * locale follows the bound context when one is set.
 */
package org.quademex.wbeans.tfs;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.conformers.ClassesConformer;
import org.quademex.wbeans.Context;

public class WBeanEnvironment extends EvaluationEnvironment {
	public Context context;
	
	// standard values
	public WBeanConformer _this;
	public WBeanConformer _parent;
	public WBeanConformer _top;
	public HttpRequestConformer _request;
	public HttpSessionConformer _session;
	public ServletContextConformer _application;
	public Object _domain;
	
	/**
	 * Pushes the standard value conformer
	 * _this, _parent, _top, _classes, _request, _session and _application,
	 * and _domain if the context has a domain
	 */
	public void pushStandardValues(Context ctx){
		_this = new WBeanConformer(null);
		_parent = new WBeanConformer(null);
		_top = new WBeanConformer(null);
		_request = new HttpRequestConformer(ctx.getRequest());
		_session = new HttpSessionConformer(ctx.getSession());
		_application = new ServletContextConformer(ctx.getServletContext());
		Map map = new HashMap();
		map.put("_this", _this);
		map.put("_parent", _parent);
		map.put("_top", _top);
		map.put("_session", _session);
		map.put("_request", _request);
		map.put("_application", _application);
		map.put("_classes", new ClassesConformer());
		// _domain is added only when the context has a domain, conformed by this environment's own
		// value factory.
		if (ctx.getDomain() != null)
			map.put("_domain", super.valueFactory.conform(this, ctx.getDomain()));
		super.pushValue(map);
	}
	
	public Locale getLocale() {
		if (context == null)
			return super.getLocale();
		return context.getLocale();
	}
}
