// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.register.ProtocolModel): the protocol line's text, its linked
// items (shown title to URL) and the items' colour resource.
package com.ali.user.mobile.register;

import java.util.Map;

public class ProtocolModel {
    public String protocolTitle;
    public Map<String, String> protocolItems;
    public int protocolItemColor;
}
