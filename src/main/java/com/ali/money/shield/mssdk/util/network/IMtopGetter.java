package com.ali.money.shield.mssdk.util.network;

import mtopsdk.mtop.intf.Mtop;

/**
 * Hands the SDK the host's own Mtop instance (init parameter "mtopGetter").
 */
public interface IMtopGetter {
    Mtop getMtop();
}
