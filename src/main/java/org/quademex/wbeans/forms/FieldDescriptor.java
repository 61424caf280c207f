/*
 * Holds a field's name and whether it is an array.
 */
package org.quademex.wbeans.forms;

public class FieldDescriptor
{

    protected boolean array;
    protected String name;


    public FieldDescriptor()
    {
    }
}
