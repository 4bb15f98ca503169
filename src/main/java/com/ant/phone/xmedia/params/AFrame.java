package com.ant.phone.xmedia.params;

/**
 * A camera or image frame handed to the engine (NV21 or ARGB).
 */
public abstract class AFrame {
}
