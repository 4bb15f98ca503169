package com.taobao.message.launcher.init;

/**
 * Settings of the BC (paas) channel; GlobalConfigInfo.Builder.build requires one when "im_bc" is
 * among the channels to start.
 */
public class PaasConfig {
}
