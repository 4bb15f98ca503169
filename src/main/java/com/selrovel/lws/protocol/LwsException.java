package com.selrovel.lws.protocol;

import java.io.IOException;

public class LwsException extends IOException  {

	public static final long serialVersionUID = 4511006460650708967L;

    /**
     * Constructor
     * 
     * @param s
     *            exception message
     */
    public LwsException(final String s) {
        super(s);
    }

    /**
     * Constructor
     * 
     * @param s
     *            exception message
     * @param t
     *            exception cause
     */
    public LwsException(final String s, final Throwable t) {
        super(s);
        initCause(t);
    }

    /**
     * Constructor
     * 
     * @param t
     *            exception cause
     */
    public LwsException(final Throwable t) {
        super(t == null ? null : t.toString());
        initCause(t);
    }

	

}
