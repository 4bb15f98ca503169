// Stand-in for GCanvas's Weex canvas component (com.alibaba.weex.plugin.gcanvas), registered as
// Weex's "gcanvas" component; the Weex stand-in renders no components, so it has no members.
package com.alibaba.weex.plugin.gcanvas;

public class WXGCanvasLigntningComponent {
}
