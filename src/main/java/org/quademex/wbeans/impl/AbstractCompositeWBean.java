/*
 * Base for beans holding named child beans, passing lifecycle and request handling down the tree.
 * Children live in a HashMap keyed by name, so the iteration order in initialize, burden, relieve,
 * reset and electRenderer is unspecified. dispatch walks the context's bean path one element per
 * level. electRenderer takes the first non-null renderer, checking this bean before its children.
 */
package org.quademex.wbeans.impl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.quademex.wbeans.CompositeWBean;
import org.quademex.wbeans.Context;
import org.quademex.wbeans.WBean;

public abstract class AbstractCompositeWBean extends AbstractWBean
    implements CompositeWBean
{

    protected HashMap children;


    public AbstractCompositeWBean()
    {
        children = new HashMap();
    }


    /**
     * Re-adding the same bean is allowed and just refreshes its parent; a different bean under a
     * name already taken throws IllegalArgumentException before anything changes.
     */
    public void addChild(WBean bean)
    {
        Object c = children.get(bean.getName());
        if(c != null && c != bean)
            throw new IllegalArgumentException("Duplicated bean name:" + bean.getName());
        bean.setParent(this);
        children.put(bean.getName(), bean);
    }


    /**
     * Removes by name without touching the bean's parent, unlike removeChild(String).
     */
    public void removeChild(WBean bean)
    {
        children.remove(bean.getName());
    }


    public void removeChild(String beanName)
    {
        WBean b = (WBean)children.get(beanName);
        if(b == null)
            return;
        b.setParent(null);
        children.remove(beanName);
    }


    /**
     * Clears each child's parent before emptying the map.
     */
    public void removeAllChildren()
    {
        for(Iterator iter = getChildren().iterator(); iter.hasNext();)
            ((WBean)iter.next()).setParent(null);
        children.clear();
    }


    public int getChildCount()
    {
        return children.size();
    }


    public WBean getChild(String name)
    {
        return (WBean)children.get(name);
    }


    public Collection getChildren()
    {
        return children.values();
    }


    /**
     * This bean initializes before its children.
     */
    public void initialize()
    {
        super.initialize();
        for(Iterator iter = getChildren().iterator(); iter.hasNext();)
            ((WBean)iter.next()).initialize();
    }


    public void burden(Context ctx)
        throws Exception
    {
        for(Iterator iter = getChildren().iterator(); iter.hasNext();)
            ((WBean)iter.next()).burden(ctx);
    }


    public void relieve(Context ctx)
    {
        for(Iterator iter = getChildren().iterator(); iter.hasNext();)
            ((WBean)iter.next()).relieve(ctx);
    }


    /**
     * Each child is reset, and a composite child passes the context on to its own children.
     */
    public void reset(Context ctx)
    {
        for(Iterator iter = getChildren().iterator(); iter.hasNext();)
        {
            WBean element = (WBean)iter.next();
            element.reset();
            if(element instanceof AbstractCompositeWBean)
                ((AbstractCompositeWBean)element).reset(ctx);
        }

    }


    /**
     * Consults this bean first; if it does not handle the request, path[pathElement] names the
     * child to try next. For the path {"a","b"}, a call with 0 reaches child a with 1, then a's
     * child b with 2. Once past the end of the path, a composite returns false.
     */
    public boolean dispatch(Context ctx, int pathElement)
        throws Exception
    {
        if(super.dispatch(ctx, pathElement))
            return true;
        String path[] = ctx.getAddress().getBeanPath();
        if(pathElement < path.length)
        {
            WBean child = getChild(path[pathElement]);
            if(child == null)
                return false;
            else
                return child.dispatch(ctx, pathElement + 1);
        } else
        {
            return false;
        }
    }


    public WBean electRenderer(Context ctx)
        throws Exception
    {
        WBean ret = super.electRenderer(ctx);
        for(Iterator iter = getChildren().iterator(); ret == null && iter.hasNext();)
            ret = ((WBean)iter.next()).electRenderer(ctx);
        return ret;
    }
}
