/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs.conformers;

import org.quademex.tfs.ConformValue;

/**
 * Base of the values that have named subvalues.
 */
public abstract class AbstractConformStructure implements ConformValue {
}
