// Stand-in for the Taobao share-password SDK (com.taobao.taopassword): a generated password and the content it stands for.
package com.taobao.taopassword.data;

public class TPOutputData {
    public String passwordKey;
    public String passwordText;
    public TPShareContent inputContent;
}
