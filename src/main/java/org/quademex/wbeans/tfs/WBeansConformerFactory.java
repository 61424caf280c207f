/*
 * Conformer factory that wraps each WBean in a WBeanConformer and hands every other value to the
 * default factory.
 */
package org.quademex.wbeans.tfs;

import org.quademex.tfs.ConformValue;
import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.conformers.DefaultConformerFactory;
import org.quademex.wbeans.WBean;

public class WBeansConformerFactory extends DefaultConformerFactory {

	public ConformValue doConform(EvaluationEnvironment env, Object o) {
		if (o instanceof WBean)
			return new WBeanConformer((WBean)o);
		return super.doConform(env, o);
	}

}
