package com.taobao.android.pissarro.adaptive.network;

/**
 * The app's server access for the picture screens, installed through Environment. The screens in
 * this build make no server call through it.
 */
public interface NetworkLoader {
}
