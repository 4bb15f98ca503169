// Stand-in for AliWeex (com.alibaba.aliweex.WXError): an error answer of a module adapter.
package com.alibaba.aliweex;

public class WXError {
    public String result;
    public String message;
}
