// Stand-in for the ACCS push SDK (com.taobao.accs): its checked error.
package com.taobao.accs;

public class AccsException extends Exception {
    public AccsException(String message) {
        super(message);
    }
}
