/*
 * Reads an app asset named after the template name plus ".json" and parses it with fastjson into a
 * TemplateModel. The json argument passed to parse is not used.
 */
package app.template.view;

import android.content.Context;

import app.ui.helper.StreamUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;

import d.c.f.e0.w.d.callback.TemplateParser;

public class AssetTemplateLoader implements TemplateParser {

    public String templateName;

    public AssetTemplateLoader(String templateName) {
        this.templateName = templateName;
    }

    @Override
    public TemplateModel parse(Context context,Object json) {
        TemplateModel template = null;
        try {
            String str = StreamUtils.readAsset(context, getTemplateName() + ".json");
            template = JSON.parseObject(str, TemplateModel.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Any read or parse failure is printed and leaves the result null, so callers must handle
        // a null model.
        return template;
    }

    public String getTemplateName() {
        return templateName;
    }
}
