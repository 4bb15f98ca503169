package com.taobao.message.chat.component.messageflow.view.extend.template;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.template.model.FlexTemplate;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.util.CardUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.TemplateMsgBody;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.unit.center.templatesync.ITemplateSyncService;

/**
 * Turns a template message (type 503) into a template card (FlexTemplate) when the template store
 * holds its template. A template the store does not hold yet (the store then fetches it) or a
 * message without data is left unconverted, marked as no card, for the degrade view, which
 * refreshes the list when the store syncs.
 */
public class TemplateMessageConverter implements ITypeMessageConverter {

    @Override
    public boolean isSupport(int type) {
        return type == 503;
    }

    @Override
    public boolean convert(Message message, ConvertContext context, MessageVO msgVo) {
        if (message.getOriginalData() == null) {
            return false;
        }
        ITemplateSyncService templateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
        TemplateMsgBody body = new TemplateMsgBody(message.getOriginalData());
        TemplateMsgBody.Template template = body.getTemplate();
        String templateData = templateSyncService == null ? null : templateSyncService.getTemplateData(template.id);
        if (TextUtils.isEmpty(templateData)) {
            CardUtil.tagIsNotCard(message);
            return false;
        }
        FlexTemplate flexTemplate = new FlexTemplate();
        flexTemplate.templateId = template.id;
        flexTemplate.data = template.data;
        flexTemplate.templateData = templateData;
        flexTemplate.layoutId = templateSyncService.getLayoutId(template.id);
        if (!TextUtils.isEmpty(flexTemplate.layoutId)) {
            flexTemplate.layoutStyle = templateSyncService.getLayoutStyle(flexTemplate.layoutId);
        }
        TemplateMsgBody.Header header = body.getHeader();
        if (header != null) {
            flexTemplate.title = header.title;
            flexTemplate.summary = header.summary;
        }
        msgVo.content = flexTemplate;
        CardUtil.tagIsCard(message);
        return true;
    }
}
