/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs;

import java.io.Writer;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.quademex.tfs.conformers.DefaultConformerFactory;
import org.quademex.tfs.impl.DefaultValueProcessor;

/**
 * Holds the broker, logger, conformer factory and value processor, and hands them to each
 * environment.
 */
public class TfsBootstrap {
	protected TemplateBroker broker;
	protected Logger logger;
	protected DefaultConformerFactory factory;
	protected DefaultValueProcessor processor;

	public TfsBootstrap(TemplateBroker broker, Logger logger, DefaultConformerFactory factory,
			DefaultValueProcessor processor) {
		this.broker = broker;
		this.logger = logger;
		this.factory = factory;
		this.processor = processor;
	}

	public void initEnvironment(EvaluationEnvironment env, Writer writer, Locale locale) {
		env.broker = broker;
		env.logger = logger;
		env.valueFactory = factory;
		env.processor = processor;
		env.writer = writer;
		env.locale = locale;
	}
}
