/*
 * Callback invoked with each generic event fired by a helper.
 */
package org.quademex.wbeans.event;

import java.util.EventListener;

public interface GenericEventListener extends EventListener
{

    public abstract void eventOccured(GenericEvent event)
        throws Exception;
}
