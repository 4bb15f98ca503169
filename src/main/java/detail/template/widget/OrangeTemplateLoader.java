/*
 * Loads a template model from OrangeConfig, under the group template_sys, using the template name
 * as the key. If no value is configured, or parsing fails or gives null, it falls back to the
 * loading done by the parent asset loader.
 */
package detail.template.widget;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;

import app.template.view.AssetTemplateLoader;

public class OrangeTemplateLoader extends AssetTemplateLoader {

    public final String templateName;

    public OrangeTemplateLoader(String name) {
        super(name);
        this.templateName = name;
    }

    @Override
    public TemplateModel parse(Context context, Object o) {
        String json = OrangeConfig.getInstance().getConfig("template_sys", templateName, null);
        if (json == null) {
            TLog.logd("Detail", "template", "template null from orange");
            return super.parse(context, o);
        }

        try {
            TemplateModel model = JSON.parseObject(json, TemplateModel.class);
            if (model != null) {
                return model;
            }
        } catch (Exception e) {
            // A parse failure is logged and falls through to the asset fallback below.
            TLog.loge("Detail.template", "template parse failed", e);
        }

        return super.parse(context, o);
    }
}
