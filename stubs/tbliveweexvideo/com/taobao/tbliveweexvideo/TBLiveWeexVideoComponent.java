// Stand-in for the live SDK's Weex video component (com.taobao.tbliveweexvideo), registered as
// Weex's "video" component; the Weex stand-in renders no components, so it has no members.
package com.taobao.tbliveweexvideo;

public class TBLiveWeexVideoComponent {
}
