package com.taobao.message.datasdk.ext.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.args.ImageArgCreator;
import com.taobao.message.datasdk.ext.wx.config.WxConfigManager;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.taobao.message.datasdk.ext.wx.model.base.IDynamicPackerMsg;
import com.taobao.message.datasdk.ext.wx.model.base.ITemplatePackerMsg;
import com.taobao.message.datasdk.ext.wx.packer.DynamicMsgPacker;
import com.taobao.message.datasdk.ext.wx.packer.TemplateMsgPacker;
import com.taobao.message.datasdk.ext.wx.utils.SysUtil;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The old WX (Wangxin) message data layer: dynamic and template message bodies written and read
 * back by their packers (a template's degrade strategy can discard it), the per-user config files
 * kept in preferences and read with their fall-backs, and the upload arguments of an image message.
 */
@RunWith(RobolectricTestRunner.class)
public class WxMessageDataTest {

    private static final String USER = "cntaobaotest";

    @Before
    public void setUp() {
        SysUtil.setAppId(3);
        // the message SDK's start in an earlier test leaves its application behind
        ConfigManager.getInstance().setEnvParamsProvider(null);
        WxConfigManager.configCache = null;
        WxConfigManager.initCache = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("YWConfigs", Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    @After
    public void tearDown() {
        SysUtil.setAppId(0);
        WxConfigManager.configCache = null;
        WxConfigManager.initCache = null;
    }

    @Test
    public void dynamicMessageIsWrittenAndReadBack() {
        DynamicMsg sent = new DynamicMsg();
        sent.setBizType("order");
        sent.setBizUuid("u-1");
        sent.setOpType("update");
        sent.setOriginMsgId(DynamicMsgPacker.NO_ORIGIN_MSG_ID);
        sent.setTitle("Your order shipped");
        String body = new DynamicMsgPacker(sent).packData();
        assertFalse(JSON.parseObject(body).containsKey(DynamicMsgPacker.ORIGIN_MSG_ID));

        DynamicMsg read = new DynamicMsg();
        assertEquals(0, new DynamicMsgPacker(read).unpackData(body));
        assertEquals("order", read.getBizType());
        assertEquals("u-1", read.getBizUuid());
        assertEquals("update", read.getOpType());
        assertEquals(DynamicMsgPacker.NO_ORIGIN_MSG_ID, read.getOriginMsgId());
        assertEquals("Your order shipped", read.getTitle());

        // a body without its biz type is refused and changes nothing
        DynamicMsg untouched = new DynamicMsg();
        assertEquals(1, new DynamicMsgPacker(untouched).unpackData("{\"bizUuid\":\"u\",\"opType\":\"o\"}"));
        assertNull(untouched.getBizUuid());
        assertEquals("", new DynamicMsgPacker(null).packData());
    }

    @Test
    public void templateMessageIsReadAndItsDegradeStrategyApplies() {
        String body = "{\"header\":{\"title\":\"Sale\",\"summary\":\"Today only\",\"groupType\":2,"
                + "\"expiretime\":60,\"action\":[{\"url\":\"a\"}],"
                + "\"degrade\":{\"alternative\":\"update the app\",\"strategy\":{\"default\":1,\"5\":2}}},"
                + "\"template\":{\"id\":20001,\"data\":{\"layout\":\"card\",\"wd\":0.8},\"userData\":\"u\"}}";
        TemplateMsg msg = new TemplateMsg();
        assertEquals(0, new TemplateMsgPacker(msg).unpackData(body));
        assertEquals(20001, msg.tmpid);
        assertEquals("card", msg.layout);
        assertEquals(0.8, msg.wd, 0.0001);
        assertEquals("card", JSON.parseObject(msg.tmp).getString("layout"));
        assertEquals("u", msg.data);
        assertEquals("Sale", msg.title);
        assertEquals("Today only", msg.summary);
        assertEquals(2, msg.groupType);
        assertEquals(60, msg.expireTime);
        assertEquals("update the app", msg.degradeText);
        assertEquals("{\"action\":[{\"url\":\"a\"}]}", msg.action);
        // app 3 is not named in the strategy: its default (1) is the degrade type
        assertEquals("1", msg.degradeType);

        // the app named with strategy 2 discards the message
        SysUtil.setAppId(5);
        assertEquals(1, new TemplateMsgPacker(new TemplateMsg()).unpackData(body));

        // a template without its id, or no template at all, is refused
        assertEquals(1, new TemplateMsgPacker(new TemplateMsg()).unpackData("{\"template\":{\"data\":{}}}"));
        assertEquals(1, new TemplateMsgPacker(new TemplateMsg()).unpackData("{\"header\":{\"title\":\"t\"}}"));
    }

    @Test
    public void configIsKeptPerUserAndReadWithItsFallbacks() {
        RuntimeEnvironment.getApplication().getSharedPreferences("YWConfigs", Context.MODE_PRIVATE).edit()
                .putString(USER + "tb_android", "{\"upload_size\":\"2048\"}")
                .putString(USER + "im_common", "{\"upload_size\":\"1024\",\"timeout\":\"30\"}")
                .putString(USER + "qn_android", "{\"timeout\":\"99\"}")
                .putString("other" + "im_common", "{\"timeout\":\"1\"}")
                .commit();
        assertNull(WxConfigManager.getConfig(USER, "timeout"));

        WxConfigManager.initConfig(USER);
        // the app's own file wins over the common one
        assertEquals("2048", WxConfigManager.getConfig(USER, "upload_size"));
        // another app's (qn) file is not read: the value comes from im_common
        assertEquals("30", WxConfigManager.getConfig(USER, "timeout"));
        assertNull(WxConfigManager.getConfig(USER, "qn_android", "timeout"));
        assertEquals("99", WxConfigManager.getConfigs(USER, "qn_android").get("timeout"));
        assertNull(WxConfigManager.getConfig(USER, "missing"));
    }

    @Test
    public void imageUploadArgumentsCarryTheMessage() {
        MessageItem image = new MessageItem(42L);
        image.setSubType(4);
        image.fileSize = 5120;
        image.setWidth(640);
        image.setHeight(480);
        image.mimeType = "jpg";
        JSONObject args = new ImageArgCreator().createArgs(USER, "cntaobaoshop", image, true);
        assertEquals(USER, new String(Base64.decode(args.getString("from_id"), Base64.NO_WRAP), StandardCharsets.UTF_8));
        assertEquals("cntaobaoshop", args.getString("to_id"));
        // sub type 4 goes up as type 1
        assertEquals(1, args.getIntValue("type"));
        assertEquals(1, args.getIntValue("msg_type"));
        assertEquals(42L, args.getLongValue("msg_id"));
        assertEquals(5120, args.getIntValue("size"));
        assertEquals(640, args.getIntValue("width"));
        assertEquals("jpg", args.getString("suffix"));

        image.mimeType = "";
        try {
            new ImageArgCreator().createArgs(USER, "cntaobaoshop", image, false);
            fail("an image without its mime type is refused");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("mimeType"));
        }
    }

    static class DynamicMsg implements IDynamicPackerMsg {
        String bizType, bizUuid, opType, originMsgId, title;

        public String getBizType() { return bizType; }
        public void setBizType(String v) { bizType = v; }
        public String getBizUuid() { return bizUuid; }
        public void setBizUuid(String v) { bizUuid = v; }
        public String getOpType() { return opType; }
        public void setOpType(String v) { opType = v; }
        public String getOriginMsgId() { return originMsgId; }
        public void setOriginMsgId(String v) { originMsgId = v; }
        public String getTitle() { return title; }
        public void setTitle(String v) { title = v; }
    }

    static class TemplateMsg implements ITemplatePackerMsg {
        int tmpid, groupType, expireTime;
        double wd;
        String content, tmp, data, layout, bgCenter, bgLeft, bgRight, title, icon, summary, groupid,
                degradeText, action, degradeType;

        public String getContent() { return content; }
        public void setTmpid(int v) { tmpid = v; }
        public void setTmp(String v) { tmp = v; }
        public void setData(String v) { data = v; }
        public void setLayout(String v) { layout = v; }
        public void setBgCenter(String v) { bgCenter = v; }
        public void setBgLeft(String v) { bgLeft = v; }
        public void setBgRight(String v) { bgRight = v; }
        public void setWd(double v) { wd = v; }
        public void setTitle(String v) { title = v; }
        public void setIcon(String v) { icon = v; }
        public void setSummary(String v) { summary = v; }
        public void setGroupid(String v) { groupid = v; }
        public void setGroupType(int v) { groupType = v; }
        public void setDegradeText(String v) { degradeText = v; }
        public void setExpireTime(int v) { expireTime = v; }
        public void setAction(String v) { action = v; }
        public void setDegradeType(String v) { degradeType = v; }
    }
}
