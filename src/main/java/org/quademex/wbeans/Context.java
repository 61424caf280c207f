package org.quademex.wbeans;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerRepository;
import org.quademex.wbeans.config.Configuration;
import org.quademex.wbeans.tfs.WBeanEnvironment;

/**
 * Context of the bean tree.
 * 
 */
public class Context {
    public static final String FK_DEFAULT_DB_CONNECTION = "org.quademex.wbeans.facility.default_db_connection"; 
	public static final String FK_LOGGER_REPOSITORY = "org.quademex.wbeans.facility.logger_repository";
	public static final String FK_EVAL_ENV = "org.quademex.wbeans.facility.eval_env";
	public static final String FK_ADDRESS_TRANSLATOR = "org.quademex.wbeans.facility.address_translator";
	/**
	 * The key string contains "agrument" as spelled; suppliers must use this constant rather than
	 * retype the text.
	 */
	public static final String FK_ARGUMENT_SOURCE = "org.quademex.wbeans.facility.agrument_source";
	public static final String FK_REQUEST = "org.quademex.wbeans.facility.request";
	public static final String FK_RESPONSE = "org.quademex.wbeans.facility.response";
	public static final String FK_SESSION = "org.quademex.wbeans.facility.session";
	public static final String FK_SERVLET_CONTEXT = "org.quademex.wbeans.facility.servlet_context";
	public static final String FK_MEMENTO_MANAGER = "org.quademex.wbeans.facility.memento_manager";
	public static final String FK_DOMAIN_OBJECT = "org.quademex.wbeans.facility.domain_object";
	public static final String FK_CONFIGURATION = "org.quademex.wbeans.facility.configuration";
	public static final String FK_USER_MANAGER = "org.quademex.wbeans.facility.user_manager";
	protected AddressTranslator translator;
    protected WBeanEnvironment environment;
    protected LoggerRepository loggerRepository;
	protected ArgumentSource argumentSource;
    protected Connection defaultConnection;
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	protected HttpSession session;
	protected ServletContext servletContext;
	protected MementoManager mementoManager;
	protected UserManager userManager;
	
	protected Locale locale;

	protected Object domain;
	
	protected HashMap facilities = new HashMap();
    protected HashMap parameters;
    
    protected boolean invalidateSession;
	
    /**
     * Address decoded from the request URL.
     */
	protected Address address;
	
	/**
	 * Path to redirect to.
	 */
	protected String redirect;
    protected Configuration configuration;
	    
	/**
	 * Clears the facilities and many of the typed fields. The domain, memento manager, user
	 * manager, address, redirect, parameters, locale and the session-invalidation flag are not
	 * cleared here.
	 */
	public void reset() {
        setEnvironment(null);
        setDefaultConnection(null);
        setArgumentSource(null);
        setLoggerRepository(null);
        setTransformer(null);
        setRequest(null);
        setResponse(null);
        setSession(null);
        setServletContext(null);
        setConfiguration(null);
        // Clears after the setters run because each setter puts a null entry back into the map.
        facilities.clear();
	}
    
    public Object findFacility(String key) {
        return facilities.get(key);
    }
    
    /**
     * A known key goes to its typed setter, so the field and the map stay in step. A facility of
     * the wrong type throws ClassCastException. Any other key is only stored in the map.
     */
    public void setFacility(String key, Object facility) {
        if(key==null)
            throw new IllegalArgumentException("Facility key must not be null");
        if(key.equals(FK_DEFAULT_DB_CONNECTION))
            setDefaultConnection((Connection) facility);
        else if(key.equals(FK_ARGUMENT_SOURCE))
            setArgumentSource((ArgumentSource) facility);
        else if(key.equals(FK_LOGGER_REPOSITORY))
            setLoggerRepository((LoggerRepository) facility);
        else if(key.equals(FK_ADDRESS_TRANSLATOR))
            setTransformer((AddressTranslator) facility);
        else if(key.equals(FK_EVAL_ENV))
            setEnvironment((WBeanEnvironment) facility);
        else if(key.equals(FK_REQUEST))
            setRequest((HttpServletRequest) facility);
        else if(key.equals(FK_RESPONSE))
            setResponse((HttpServletResponse) facility);
        else if(key.equals(FK_SESSION))
            setSession((HttpSession) facility);
        else if(key.equals(FK_SERVLET_CONTEXT))
            setServletContext((ServletContext) facility);
        else if(key.equals(FK_MEMENTO_MANAGER))
            setMementoManager((MementoManager) facility);
        else if(key.equals(FK_DOMAIN_OBJECT))
            setDomain(facility);
        else if(key.equals(FK_CONFIGURATION))
            setConfiguration((Configuration) facility);
        else if(key.equals(FK_USER_MANAGER))
            setUserManager((UserManager) facility);
        else
            facilities.put(key, facility);
    }

	/**
	 * Returns null when no logger repository is set, so callers must check.
	 */
	public Logger getLogger(String name) {
        if(loggerRepository==null)
            return null;
		return loggerRepository.getLogger(name);
	}

	/**
	 * Returns the root logger.
	 * 
	 * @return Value of the logger
	 */
	public Logger getLogger() {
        if(loggerRepository==null)
		    return null;
		return loggerRepository.getRootLogger();
	}

	/**
	 * Returns domain object of the manager.
	 * 
	 * @return Value of the domain object
	 */
	public Object getDomain() {
		return domain;
	}


	/**
	 * Returns the evaluation environment.
	 * 
	 * @return Value of the environment
	 */
	public WBeanEnvironment getEnvironment() {
		return environment;
	}
    /**
     * Returns default connection.
     * 
     * @return Value of the default db connection.
     */
    public Connection getDefaultConnection() {
        return defaultConnection;
    }

    /**
     * Returns argumentSource.
     * 
     * @return Value of the argumentSource
     */
    public ArgumentSource getArgumentSource() {
        return argumentSource;
    }

	/**
	 * Returns loggerRepository.
	 * 
	 * @return Value of the loggerRepository
	 */
	public LoggerRepository getLoggerRepository() {
		return loggerRepository;
	}

    /**
     * Returns address translator.
     * 
     * @return Value of the translator
     */
    public AddressTranslator getTranslator() {
        return translator;
    }
    /**
     * Returns address translator.
     * 
     * @return Value of the translator
     */
    public AddressTranslator getTransformer() {
        return translator;
    }

	/**
	 * Set the value of the <code>domain</code> property. The domain object is
	 * the object which is the root of an object network called WBeans tree. The
	 * application logick is configured in the WBean tree, while this object
	 * serves as datahost.
	 * 
	 * @param domain
	 *            The domain object
	 */
	private void setDomain(Object domain) {
		this.domain = domain;
		facilities.put(FK_DOMAIN_OBJECT, domain);
	}

	/**
	 * Set the value of the <code>environment</code> property.
	 * 
	 * @param env
	 *            The evaluation environment
	 */
	public void setEnvironment(WBeanEnvironment env) {
		// Every public setter writes to both the field and the facilities map, so findFacility
		// sees the same object.
		this.environment = env;
        facilities.put(FK_EVAL_ENV, env);
	}
    /**
     * Set the value of the <code>defaultConnection</code> property.
     * 
     * @param defaultConnection
     *            The default connection to set
     */
    public void setDefaultConnection(Connection defaultConnection) {
        this.defaultConnection = defaultConnection;
        facilities.put(FK_DEFAULT_DB_CONNECTION, defaultConnection);
    }

	/**
	 * Set the value of the <code>argumentSource</code> property.
	 * 
	 * @param argumentSource
	 *            The argumentSource to set
	 */
	public void setArgumentSource(ArgumentSource argumentSource) {
		this.argumentSource = argumentSource;
        facilities.put(FK_ARGUMENT_SOURCE, argumentSource);
	}

	/**
	 * Set the value of the <code>loggerRepository</code> property.
	 * 
	 * @param loggerRepository
	 *            The loggerRepository to set
	 */
	public void setLoggerRepository(LoggerRepository loggerRepository) {
		this.loggerRepository = loggerRepository;
        facilities.put(FK_LOGGER_REPOSITORY, loggerRepository);
	}

    /**
     * Set the value of the <code>translator</code> property.
     * 
     * @param transformer
     *            The address translator to set
     */
    public void setTransformer(AddressTranslator transformer) {
        this.translator = transformer;
        facilities.put(FK_ADDRESS_TRANSLATOR, transformer);
    }
    public void setTranslator(AddressTranslator translator) {
        this.translator = translator;
        facilities.put(FK_ADDRESS_TRANSLATOR, translator);
    }



	/**
	 * Value of the <code>request</code> property. Request is a standard
	 * HttpRequest.
	 * 
	 * @return Value of the request
	 */
	public HttpServletRequest getRequest() {
		return request;
	}

	/**
	 * Value of the <code>response</code> property. Response is a standard
	 * HttpResponse.
	 * 
	 * @return Value of the response
	 */
	public HttpServletResponse getResponse() {
		return response;
	}
	
	/**
	 * Value of the servlet context.
	 * 
	 * @return Value of the servlet context
	 */
	public ServletContext getServletContext() {
		return servletContext;
	}
    
    /**
     * Value of the <code>session</code> property. Session is a standard
     * HttpSesssion.
     * 
     * @return Value of the session
     */
    public HttpSession getSession() {
        return session;
    }

    /**
	 * Sets the <code>request</code> property. The property needs to be
	 * manually set in a servlet.
	 * 
	 * @param request
	 *            Request to set
	 */
	public void setRequest(HttpServletRequest request) {
		this.request = request;
        facilities.put(FK_REQUEST, request);
	}

	/**
	 * Sets the <code>response</code> property. The property needs to be
	 * manually set in a servlet.
	 * 
	 * @param response
	 *            Response to set
	 */
	public void setResponse(HttpServletResponse response) {
		this.response = response;
        facilities.put(FK_RESPONSE, response);
	}
	
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
        facilities.put(FK_SERVLET_CONTEXT, servletContext);
	}

    /**
     * Sets the <code>session</code> property. The property needs to be
     * manually set in a servlet.
     * 
     * @param session
     *            Session to set
     */
    public void setSession(HttpSession session) {
        this.session = session;
        facilities.put(FK_SESSION, session);
    }
	/**
	 * Get the address decoded from the request URL.
	 * 
	 * @return Address of the request
	 */
	public Address getAddress() {
		return address;
	}
	/**
	 * Set the address of the request.
	 * 
	 * @param address Address to set
	 */
	public void setAddress(Address address) {
		this.address = address;
	}
	
	/**
	 * Value of the custom <code>mementoManager</code> property.
	 * 
	 * @return Value of the mementoManager
	 */
	public MementoManager getMementoManager() {
		return mementoManager;
	}
	
	/**
	 * Sets custom <code>mementoManager</code> property.
	 * 
	 * @param mementoManager
	 *            Memento manager to set
	 */
	public void setMementoManager(MementoManager mementoManager) {
		this.mementoManager = mementoManager;
        facilities.put(FK_MEMENTO_MANAGER, mementoManager);
	}

	/**
	 * Needs a translator to be set, or this throws NullPointerException. It only records the
	 * encoded target; the caller does the redirect.
	 */
	public void redirect(Address redir, Map parameters) throws Exception {
		redirect = getTransformer().encodeAddress(this, redir, parameters);
	}
	public void redirect(Address redir, String tail) throws Exception {
		redirect = getTransformer().encodeAddress(this, redir, tail);
	}
	public String getRedirect() {
		return redirect;
	}
    /**
     * Stores the string as given, without going through the translator.
     */
    public void redirect(String redirect) {
        this.redirect = redirect;
    }

    /**
	 * Value of the custom <code>configuration</code> property.
	 * 
	 * @return Value of the configuration
	 */
	public Configuration getConfiguration() {
		return configuration;
	}
	
	/**
	 * Sets custom <code>configuration</code> property.
	 * 
	 * @param configuration
	 *            Configuration to set
	 */
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
        facilities.put(FK_CONFIGURATION, configuration);
	}


    /**
     * The map is created only on the first write, so reads before that return null.
     */
    public void setParameter(String name, Object value) {
        if(parameters==null)
            parameters = new HashMap();
        parameters.put(name, value);
    }
    
    public Object getParameter(String name) {
        if(parameters==null)
            return null;
        return parameters.get(name);
    }
    
    /**
     * Only sets a flag; ending the session is left to whoever reads isSessionInvalid().
     */
    public void invalidateSession() {
        this.invalidateSession = true;
    }
    public boolean isSessionInvalid() {
        return invalidateSession;
    }

    /**
     * Value of the custom <code>userManager</code> property.
     * 
     * @return Value of the userManager
     */
    public UserManager getUserManager() {
        return userManager;
    }
    
    /**
     * Sets custom <code>userManager</code> property.
     * 
     * @param userManager
     *            UserManager to set
     */
    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
        facilities.put(FK_USER_MANAGER, userManager);
    }

	/**
	 * Falls back to the JVM default locale while none is set.
	 */
	public Locale getLocale() {
		if(locale==null)
			return Locale.getDefault();
		return locale;
	}
	
	public void setLocale(Locale locale) {
		this.locale = locale;
	}


}
