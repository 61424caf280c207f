/*
 * Event with a type token and an arbitrary value, for notifications that need no dedicated event
 * class.
 */
package org.quademex.wbeans.event;

import org.quademex.wbeans.Context;

public class GenericEvent extends WBeanEvent
{

    /**
     * Type has no equals override, so types compare by identity; two instances with the same name
     * are different types.
     */
    public static final class Type
    {

        public String toString()
        {
            return name;
        }

        private final String name;


        public Type(String name)
        {
            this.name = name;
        }
    }


    protected Type type;
    protected Object value;


    public Object getValue()
    {
        return value;
    }


    public Type getType()
    {
        return type;
    }


    public GenericEvent(Object source, Context context, Type type, Object value)
    {
        super(source, context);
        this.type = type;
        this.value = value;
    }


    public String toString()
    {
        return "Generic WBean event of type " + type + " (" + value + ")";
    }
}
