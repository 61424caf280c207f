/*
 * Field test parameter that is either a literal value or a reference.
 */
package org.quademex.wbeans.forms;

import org.quademex.wbeans.Context;

public class TestParameter
{

    protected boolean reference;
    protected String value;
    protected String refered;


    public TestParameter()
    {
    }


    /**
     * Returns the literal value; reference parameters yield null.
     */
    public String getValue(Context ctx, int i)
    {
        if(!reference)
            return value;
        else
            return null;
    }
}
