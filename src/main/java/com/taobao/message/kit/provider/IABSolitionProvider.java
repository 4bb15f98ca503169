package com.taobao.message.kit.provider;

/**
 * A/B experiment source of the host app (registered in GlobalContainer).
 */
public interface IABSolitionProvider {
}
