package org.quademex.wbeans;

/**
 * Supplier of facilities for the context.
 *
 */
public interface FacilitySupplier {
    /**
     * Puts this supplier's facility into the context; may throw.
     */
    public void addFacility(Context ctx)
        throws Exception;

    /**
     * Takes the facility out again. ex is the error that ended the request, or null.
     */
    public void removeFacility(Context ctx, Throwable ex);
    
    public String getName();
    
    public String getId();
}
