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


    public void addListener(GenericEventListener list)
    {
        if(listeners == null)
            listeners = new ArrayList();
        if(listeners.indexOf(list) >= 0)
            return;
        listeners.add(list);
    }


    public void removeListener(GenericEventListener list)
    {
        if(listeners == null)
            return;
        listeners.remove(list);
    }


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
        GenericEventListener element;
        // Each listener is called after it is fetched; an exception stops the remaining ones.
        for(Iterator iter = listeners.iterator(); iter.hasNext(); element.eventOccured(event))
            element = (GenericEventListener)iter.next();

    }


    /**
     * No event object is built when nobody listens.
     */
    public void fireEvent(Object source, Context ctx, GenericEvent.Type type, Object value)
        throws Exception
    {
        if(listeners == null)
        {
            return;
        } else
        {
            GenericEvent e = new GenericEvent(source, ctx, type, value);
            fireEvent(e);
            return;
        }
    }
}
