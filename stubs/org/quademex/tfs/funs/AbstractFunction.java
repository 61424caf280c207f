/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs.funs;

import org.quademex.tfs.parser.Function;

public abstract class AbstractFunction implements Function {
}
