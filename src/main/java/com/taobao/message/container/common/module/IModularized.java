/*
 * Contract for a module that reports a non-null name and an integer version.
 */
package com.taobao.message.container.common.module;

import androidx.annotation.NonNull;

/**
 *  Modularized Class
 *
 */
public interface IModularized {

    @NonNull String getName();

    int getVersion();
}
