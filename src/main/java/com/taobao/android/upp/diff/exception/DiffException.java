package com.taobao.android.upp.diff.exception;

/**
 * This class is used when something goes wrong during the diff generation.
 *
 */
public class DiffException extends Throwable {
    /**
     * Extends Throwable, not Exception, so catch (Exception e) will not catch it.
     */
    public static final long serialVersionUID = 1;
    /**
     * Create an empty DiffException.
     */
    public DiffException(){
        super();
    }

    /**
     * Create a DiffException with a message
     * @param s the message
     */
    public DiffException(String s){
        super(s);
    }
}
