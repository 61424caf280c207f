/*
 * Exposes a parsed XML document as a configuration tree. Navigation works on Val wrappers starting
 * from root(), and get() turns a node into a value. Element nodes go to the instance factory,
 * attribute strings go through the configuration's expand, and any other object is returned
 * unchanged. The document is parsed in the constructor, so read errors surface there.
 */
package org.quademex.wbeans.config.xml;

import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.quademex.wbeans.WBeans;
import org.quademex.wbeans.config.Configuration;
import org.quademex.wbeans.config.ConfigurationStore;

public class XmlConfigStore implements ConfigurationStore
{

    Properties properties;
    Document document;
    Val root;
    InstanceFactory factory;
    Configuration config;


    public XmlConfigStore(URL xmlFile, InstanceFactory factory, Configuration config)
        throws Exception
    {
        // A null factory falls back to the default, which yields the element's trimmed, expanded
        // text.
        if(factory == null)
            factory = new DefaultInstanceFactory();
        this.config = config;
        this.factory = factory;
        properties = new Properties();
        document = new SAXReader().read(xmlFile);
    }


    public Object root()
    {
        if(root != null)
            return root;
       
        root = new Val(document.getRootElement());
        return root;
    }


    public Object get(Object node)
    {
        if(node instanceof Val)
        {
            return factory.createInstance(this, ((Val)node).element);
        }
        else
        if(node instanceof String)
        {
            return config.expand((String)node);
        }
        else
        {
            return node;
        }
    }


    /**
     * Returns the index-th node under the name, or null when the node is not a Val, the name is
     * absent or the index is past the end; for example, two <item> children with index 2 give
     * null.
     */
    public Object subnode(Object node, String name, int index)
    {
        if(!(node instanceof Val))
            return null;
        Val v = (Val)node;
        Map m = v.names();
        ArrayList l = (ArrayList)m.get(name);
        if(l != null && l.size() > index)
            return l.get(index);
        else
            return null;
    }


    /**
     * Yields -1 for a non-Val node or an unknown name; a name that is present always has at least
     * one entry.
     */
    public int sizeOf(Object node, String name)
    {
        if(!(node instanceof Val))
            return -1;
        Val v = (Val)node;
        Map m = v.names();
        ArrayList l = (ArrayList)m.get(name);
        if(l == null)
            return -1;
        else
            return l.size();
    }


    public String[] names(Object node)
    {
        if(!(node instanceof Val))
            return WBeans.EMPTY_STRING_ARRAY;
        Val v = (Val)node;
        Map m = v.names();
        return (String[])m.keySet().toArray(WBeans.EMPTY_STRING_ARRAY);
    }


    public Configuration getConfiguration()
    {
        return config;
    }

}
