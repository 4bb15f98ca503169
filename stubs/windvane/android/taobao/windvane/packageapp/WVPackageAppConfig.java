// Stand-in for the WindVane web container SDK (android.taobao.windvane.packageapp): offline-package settings.
package android.taobao.windvane.packageapp;

public class WVPackageAppConfig {
}
