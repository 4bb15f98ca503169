/*
 * Startup task that enables white-page monitoring unless an online switch disables it. The task
 * turns on debug logging and records the Application in the shared Global instance. It then fills
 * static page and text lists in PageConfigure and TextConfigure from constant arrays, and finally
 * runs WhitePageMonitorLauncher. Configuration runs before the launcher, so the launcher is
 * constructed and executed only after every list has been filled.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import com.taobao.monitor.terminator.Executor;
import com.taobao.monitor.terminator.WhitePageMonitorLauncher;
import com.taobao.monitor.terminator.common.Global;
import com.taobao.monitor.terminator.configure.PageConfigure;
import com.taobao.monitor.terminator.configure.TextConfigure;
import com.taobao.monitor.terminator.logger.Logger;

import initengine.task.AppStartable;
import app.jsbridge.onlineswitch.OnlineSwitch;

import java.util.Map;

public class WhitePageMonitorJob implements AppStartable {

    /**
     * Sets the global context, then applies the page and text configuration, then runs the
     * launcher, in that order. The config map goes to the launcher unchanged, and start always
     * passes null here.
     */
    public void init(Application app, Map<String, Object> config) {
        Global.instance().setContext(app);
        // 执行配置
        new WhitePageConfigExecutor().execute();
        new WhitePageMonitorLauncher(config).execute();
        Logger.e("ApmGodEyeLauncher", "init success");
    }

    @Override
    public void start(Application application) {
        // Putting the literal first means a null switch value compares as false rather than
        // throwing. Only the exact string "true" skips monitoring; any other value lets setup
        // continue.
        if ("true".equals(OnlineSwitch.get("whitePage_monitor_close").getValue())) {
            return;
        }
        // Debug logging is switched on before init runs, so the "init success" line is logged with
        // debug mode already active.
        Logger.setDebug(true);
        this.init(application, null);

    }

    /**
     * An inner, non-static class, so it is tied to an enclosing WhitePageMonitorJob. execute runs
     * six steps in a fixed order, and each step copies one constant array into a static
     * configuration list.
     */
    public class WhitePageConfigExecutor implements Executor {

        @Override
        public void execute() {
            this.addBlackPages();
            this.addSimplePages();
            this.addSimpleUrls();
            this.addFeatureTexts();
            this.addServerErrorTexts();
            this.addNormalTexts();
        }

        public final void addBlackPages() {
            // Activity class names registered through PageConfigure.addBlackPage.
            // MspContainerActivity also appears in the simple-page list below, so it ends up
            // registered in both.
            String[] pages = new String[]{"com.alibaba.wireless.lstretailer.start.start.StartActivity", "com.taobao.runtimepermission.PermissionActivity", "com.taobao.taolive.sdk.permisson.PermissionActivity", "com.taobao.message.activity.ChatActivity", "com.alipay.mobile.verifyidentity.ui.helper.NoticeActivity", "com.alipay.mobile.verifyidentity.module.fingerprint.FingerprintCheckActivity", "com.huawei.hms.activity.BridgeActivity", "android.taobao.windvane.runtimepermission.PermissionActivity", "com.alipay.android.msp.ui.views.MspContainerActivity", "com.alipay.android.app.pay.MiniLaucherActivity", "com.taobao.tao.msgcenter.activity.MsgCenterThirdPushActivity"};
            String[] items = pages;
            int count = pages.length;

            // Each add method iterates its array by index with this same loop pattern.
            for (int i = 0; i < count; ++i) {
                String page = items[i];
                PageConfigure.addBlackPage(page);
            }

        }

        public final void addSimplePages() {
            String[] pages = new String[]{"com.alipay.android.msp.ui.views.MspContainerActivity", "com.alibaba.security.biometrics.face.auth.FaceLivenessActivity", "com.taobao.message.weex.ShowHeadIconActivity", "com.alipay.android.phone.seauthenticator.iotauth.face.FaceAuthActivity", "com.alibaba.wireless.lst.page.trade.ordersearch.OrderSearchActivity"};
            String[] items = pages;
            int count = pages.length;

            for (int i = 0; i < count; ++i) {
                String page = items[i];
                PageConfigure.addSimplePage(page);
            }

        }

        public final void addSimpleUrls() {
            // The URL is written percent-encoded and is registered exactly as written, without
            // decoding.
            String[] urls = new String[]{"https%3A%2F%2Fmarket.m.taobao.com%2Fapp%2Ftb-source-app%2Fshopact%2Fpages%2Findex"};
            String[] items = urls;
            int count = urls.length;

            for (int i = 0; i < count; ++i) {
                String url = items[i];
                PageConfigure.addSimpleUrl(url);
            }

        }

        public final void addFeatureTexts() {
            // Loading and retry prompts are added to TextConfigure.FEATURE_TEXTS.
            String[] texts = new String[]{"点击重新加载", "正在加载...", "正在努力加载", "链接中", "载入中", "载入中...", "载入中…", "加载中", "loading", "正在搜索中，请稍等", "页面加载中,请稍候", "页面加载中，请稍候", "点击重试", "正在加载"};
            String[] items = texts;
            int count = texts.length;

            for (int i = 0; i < count; ++i) {
                String text = items[i];
                TextConfigure.FEATURE_TEXTS.add(text);
            }

        }

        public final void addServerErrorTexts() {
            // Network and server failure messages go into SERVER_ERROR_TEXTS. Every array element
            // is added in order, so the string that appears twice in this array is added twice.
            String[] texts = new String[]{"加载页面失败", "网络错误", "网络没有连接", "网络超时", "服务出现异常", "服务超时", "服务不存在", "请求超时", "服务异常", "加载失败, 点击重新加载", "加载失败", "网络竟然崩溃了", "网络竟然出错了", "服务竟然出错了", "未连接", "网页无法打开", "服务即将恢复", "数据请求出错啦", "服务器开小差了", "网络出错了", "网页无法打开", "视频加载失败", "前方拥挤，亲稍等再试试", "数据加载失败", "未连接到互联网", "出错啦"};
            String[] items = texts;
            int count = texts.length;

            for (int i = 0; i < count; ++i) {
                String text = items[i];
                TextConfigure.SERVER_ERROR_TEXTS.add(text);
            }

        }

        public final void addNormalTexts() {
            // Empty-result and payment-success messages go into NORMAL_TEXTS.
            String[] texts = new String[]{"没找到货品", "已经到底了", "暂无相关订单～", "暂无相关订单", "没有搜索到", "支付成功", "暂无物流详情数据", "竟然一条消息都没有", "请输入支付密码", "付款成功", "搜索发现", "暂无历史记录"};
            String[] items = texts;
            int count = texts.length;

            for (int i = 0; i < count; ++i) {
                String text = items[i];
                TextConfigure.NORMAL_TEXTS.add(text);
            }

        }
    }

}
