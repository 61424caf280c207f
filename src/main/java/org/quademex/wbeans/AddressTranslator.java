package org.quademex.wbeans;

import java.util.Map;

/**
 * Turns addresses into URL parameter strings and back for each request.
 */
public interface AddressTranslator {
    /**
     * Encodes the address to encoded string. Result is what should follow the
     * application URL as parameter.
     * 
     * @param address
     *            Address to encode
     * @param additional
     *            Parameter that should be appended to the URL in HTTP
     *            GET-like form. The parameter may be <code>null</code>
     * @return Encoded key string
     * @throws Exception Thrown on any error
     */
    public String encodeAddress(Context ctx, Address address, Map additional) 
    throws Exception;
    /**
     * Same as the map form, but the tail string is appended as given.
     */
    public String encodeAddress(Context ctx, Address address, String tail) 
    	throws Exception;
    /**
     * Decodes the address of the current request.
     * 
     * @return Decoded address.
     */
    public Address decodeAddress(Context ctx)
    	throws Exception;

}
