/*
 * Template function that builds an Address from the current context's address: the first argument
 * gives the target and the optional second gives the method, which is empty when it is left out.
 */
package org.quademex.wbeans.tfs;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.funs.AbstractFunction;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.Term;
import org.quademex.wbeans.Address;
import org.quademex.wbeans.WBean;

class LinkFun extends AbstractFunction {
	public Object calculate(FunctionHost host, EvaluationEnvironment environment, Term[] arguments) throws Exception {
		if (arguments.length == 0)
			return null;
		WBeanEnvironment env = (WBeanEnvironment) environment;
		Address addr = env.context.getAddress();
		String m = "";
		if (arguments.length > 1) {
			Object mt = environment.valueFactory.unconform(arguments[1].calculate(env));
			if (mt != null)
				m = mt.toString();
		}
		Object b = environment.valueFactory.unconform(arguments[0].calculate(env));
		if (b==null)
			return null;
		// A WBean target keeps the current address and swaps in the method and target. Any other
		// value is used by its string form in a new Address that keeps the current position and
		// suffix.
		if (b instanceof WBean) {
			addr = addr.changeMethod(m).changeTarget((WBean) b);
		} else {
			addr = new Address(addr.getPosition(),
				null,
				b.toString(),
				m,
				addr.getSuffix());
		}

		return addr;
	}
}
