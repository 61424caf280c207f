/*
 * Base event pairing the standard event source with a Context; the external data and generic
 * events extend it.
 */
package org.quademex.wbeans.event;

import java.util.EventObject;

import org.quademex.wbeans.Context;

public class WBeanEvent extends EventObject
{

    protected Context context;


    public WBeanEvent(Object source, Context context)
    {
        super(source);
        this.context = context;
    }


    public Context getContext()
    {
        return context;
    }
}
