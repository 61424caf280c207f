/*
 * Keeps an ordered list of generic event listeners without duplicates by equals, and passes each
 * fired event to them in insertion order.
 */
package org.quademex.wbeans.event;

import java.util.ArrayList;
import java.util.Iterator;

import org.quademex.wbeans.Context;

public class GenericEventHelper
{

    protected ArrayList listeners;


    public GenericEventHelper()
    {
    }


    /**
     * Lazily creates the list and ignores a listener that is already present by equals.
     */
    public void addListener(GenericEventListener listener)
    {
        if(listeners == null)
            listeners = new ArrayList();
        if(listeners.indexOf(listener) >= 0)
            return;
        listeners.add(listener);
    }


    public void removeListener(GenericEventListener listener)
    {
        if(listeners == null)
            return;
        listeners.remove(listener);
    }


    /**
     * Returns a new array, empty before any listener is added.
     */
    public GenericEventListener[] getListeners()
    {
        if(listeners == null)
            return new GenericEventListener[0];
        return (GenericEventListener[])listeners.toArray(new GenericEventListener[listeners.size()]);
    }


    public void fireEvent(GenericEvent event)
        throws Exception
    {
        if(listeners == null)
            return;
        // An exception stops the remaining listeners.
        for(Iterator iter = listeners.iterator(); iter.hasNext();)
            ((GenericEventListener)iter.next()).eventOccured(event);
    }


    /**
     * Skips building the event when no listener was ever registered.
     */
    public void fireEvent(Object source, Context ctx, GenericEvent.Type type, Object value)
        throws Exception
    {
        if(listeners == null)
            return;
        GenericEvent e = new GenericEvent(source, ctx, type, value);
        fireEvent(e);
    }
}
