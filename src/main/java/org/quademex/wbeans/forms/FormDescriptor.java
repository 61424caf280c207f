/*
 * Empty form descriptor with a no-op main method.
 */
package org.quademex.wbeans.forms;

public class FormDescriptor
{

    public FormDescriptor()
    {
    }


    public static void main(String args[])
    {
    }
}
