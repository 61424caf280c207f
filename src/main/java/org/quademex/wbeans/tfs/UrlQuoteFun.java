/*
 * Template function that URL-encodes the string form of its first argument with WBeans.encodeUrl,
 * using the environment's context; no argument or a null value gives null.
 */
package org.quademex.wbeans.tfs;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.funs.AbstractFunction;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;
import org.quademex.wbeans.WBeans;

public class UrlQuoteFun extends AbstractFunction {

	public Object calculate(FunctionHost host, EvaluationEnvironment environment, Term[] arguments) throws Exception {
		if (arguments.length == 0)
			return null;
		Object arg = environment.valueFactory.unconform(arguments[0].calculate(environment));
		if (arg == null)
			return null;
		return WBeans.encodeUrl(arg.toString(), ((WBeanEnvironment)environment).context);
	}

}
