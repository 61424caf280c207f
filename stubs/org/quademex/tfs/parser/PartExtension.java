/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs.parser;

/**
 * Named by WBeansExtension.createPart only; this stand-in has no part extensions.
 */
public interface PartExtension {
}
