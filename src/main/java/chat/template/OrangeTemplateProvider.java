/*
 * Loads a template model from the OrangeConfig group template_sys under the template's name. It
 * falls back to the asset-based parent loader when no config exists, when parsing throws, or when
 * parsing yields null.
 */
package chat.template;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;
import com.taobao.orange.OrangeConfig;

import app.template.view.AssetTemplateLoader;

public class OrangeTemplateProvider extends AssetTemplateLoader {

    /**
     * Holds the same name passed to the parent and is used as the config key.
     */
    public final String templateName2;

    public OrangeTemplateProvider(String name) {
        super(name);
        templateName2 = name;
    }

    @Override
    public TemplateModel parse(Context context, Object context2) {
        // A missing entry returns null here, which goes straight to the asset loader.
        String config = OrangeConfig.getInstance().getConfig("template_sys", templateName2, null);
        if (config == null) {
            return super.parse(context, context2);
        }
        // Parse failures are caught, so bad remote JSON never replaces the bundled template.
        try {
            TemplateModel model = JSON.parseObject(config, TemplateModel.class);
            if (model != null) {
                return model;
            }
        } catch (Exception e) {
        }
        return super.parse(context, context2);

    }

}
