/*
 * Module entry point whose injectDependencies call hands registration of the module's exports to
 * RedpackageExportCRegister.
 */
package com.taobao.message.ui.biz.redpackage;

import com.taobao.message.container.annotation.annotaion.ModuleTag;
import com.taobao.message.ui.biz.redpackage.precompile.RedpackageExportCRegister;

@ModuleTag(name = "com.taobao.message.ui.biz.redpackage.precompile.Redpackage")
public class RedpackageModule {

    static public void injectDependencies() {
        RedpackageExportCRegister.register();
    }
}
