/*
 * Wraps a dom4j element and lazily indexes its child elements and attributes by name, for use by
 * the XML configuration store.
 */
package org.quademex.wbeans.config.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.Node;

class Val 
{
    Element element;
    HashMap names;

    Val(Element el)
    {
        this.element = el;
    }


    /**
     * Builds the index once and caches it, so later changes to the element are not seen. Each key
     * maps to a list in document order: child elements come first as Val wrappers, then attribute
     * text as Strings. A child <a> and an attribute a therefore share one list, with the element
     * at index 0.
     */
    Map names()
    {
        if(names != null)
            return names;
        names = new HashMap();
        for(Iterator it = element.content().iterator(); it.hasNext(); )
        {
            Node node = (Node)it.next();
            if(node instanceof Element)
            {
                String name = node.getName();
                ArrayList list = (ArrayList)names.get(name);
                if(list == null)
                {
                    list =new ArrayList();
                    names.put(name, list);
                }
                list.add(new Val((Element)node));
            }
        }
        
        for(Iterator it = element.attributes().iterator(); it.hasNext();)
        {
            Attribute attr = (Attribute)it.next();
            ArrayList list = (ArrayList)names.get(attr.getName());
            if(list == null)
            {
                list = new ArrayList();
                names.put(attr.getName(), list);
            }
            list.add(attr.getText());
        }
        return names;
    }

}
