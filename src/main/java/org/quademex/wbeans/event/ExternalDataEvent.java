/*
 * Event carrying a named piece of data, with an optional key, between a source and external data
 * listeners. The retrieve flag tells a listener whether to store the value or supply one through
 * setValue.
 */
package org.quademex.wbeans.event;

import org.quademex.wbeans.Context;

public class ExternalDataEvent extends WBeanEvent
{

    protected String name; //name of the data
    protected Object value;
    protected boolean retrieve;
    protected Object key; //optional key to identify the data


    public ExternalDataEvent(Object source, Context context, String name, boolean retrieve, Object key, Object value)
    {
        super(source, context);
        this.name = name;
        this.value = value;
        this.key = key;
        this.retrieve = retrieve;
    }


    public Object getValue()
    {
        return value;
    }


    public String getName()
    {
        return name;
    }


    public boolean isRetrieve()
    {
        return retrieve;
    }


    /**
     * Mutable so that listeners can fill in the value on a retrieve.
     */
    public void setValue(Object value)
    {
        this.value = value;
    }


    public Object getKey()
    {
        return key;
    }

}
