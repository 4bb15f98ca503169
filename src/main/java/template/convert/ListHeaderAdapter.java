/*
 * Rewrites a template into a listWithHeader template whose single component is a
 * listWithHeaderComponent. Header and footer templates from config become dinamicComponent
 * entries. The data source gains the dsExpression as a one-item expressions list. Pagination and
 * id settings are copied into the list's config, and every source component is copied as an item
 * component. A null template or a null config comes back unchanged.
 */
package template.convert;

import android.content.Context;

import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListHeaderAdapter {

    public static TemplateModel convert(Context context, TemplateModel templateModel) {
        if (templateModel == null || templateModel.config == null) {
            return templateModel;
        }

        TemplateModel parentTemplate = new TemplateModel();

        ComponentModel listComponentModel = new ComponentModel();
        listComponentModel.config = new HashMap<>();
        listComponentModel.name = "listWithHeaderComponent";

        ComponentModel headerComponent = new ComponentModel();
        headerComponent.name = "dinamicComponent";
        headerComponent.config = new HashMap<>();
        // A header or footer is added only when its map has a template key. Otherwise the key is
        // absent from the list config rather than set to null.
        Map header = (Map) templateModel.config.get("header");
        if (header != null && header.containsKey("template")) {
            headerComponent.config.put("template", header.get("template"));
            listComponentModel.config.put("header", headerComponent);
        }

        ComponentModel footerComponent = new ComponentModel();
        footerComponent.name = "dinamicComponent";
        footerComponent.config = new HashMap<>();
        Map footer = (Map) templateModel.config.get("footer");
        if (footer != null && footer.containsKey("template")) {
            footerComponent.config.put("template", footer.get("template"));
            listComponentModel.config.put("footer", footerComponent);
        }

        // The input template's dataSource map is used directly, not copied, so adding expressions
        // here also changes the input template.
        Map<String, Object> dataSource = templateModel.dataSource;
        // Without a data source, no pagination, id settings or item components are copied, and the
        // list config holds only the header and footer.
        if (dataSource != null) {
            String dsExpression = (String) templateModel.config.get("dsExpression");
            if (dsExpression!= null) {
                // Arrays.asList wraps the single expression in a fixed-size list, replacing any
                // expressions value already present.
                dataSource.put("expressions", Arrays.asList(dsExpression));
            }
            listComponentModel.config.put("dataSource", dataSource);

            Map pagination = (Map) templateModel.config.get("pagination");
            if (pagination != null) {
                // A pagination map with indexKey "page" and size 20 gives loadMoreParam "page" and
                // pageSize 20. A missing key gives a null value.
                listComponentModel.config.put("loadMoreParam", pagination.get("indexKey"));
                listComponentModel.config.put("pageSize", pagination.get("size"));
            }

            // Both keys are put even when config lacks them, so they may map to null.
            listComponentModel.config.put("refreshIgnoredParams", templateModel.config.get("refreshIgnoredParams"));
            listComponentModel.config.put("itemIdName", templateModel.config.get("itemIdName"));

            List<ComponentModel> componentModels = templateModel.components;

            if (componentModels != null && !componentModels.isEmpty()) {
                ArrayList<ComponentModel> itemCommponentModels = new ArrayList<>();
                // Each component gets its own new config map, so adding or removing keys on an
                // item leaves the source untouched. The values inside the map are still shared.
                for (int i = 0; i < templateModel.components.size(); i++) {
                    ComponentModel sourceComponentModel = templateModel.components.get(i);
                    ComponentModel clonedCommponentModel = new ComponentModel();
                    clonedCommponentModel.name = sourceComponentModel.name;
                    clonedCommponentModel.transferClazz = sourceComponentModel.transferClazz;
                    clonedCommponentModel.config = new HashMap<>();
                    clonedCommponentModel.config.putAll(sourceComponentModel.config);
                    itemCommponentModels.add(clonedCommponentModel);
                }
                listComponentModel.config.put("itemComponents", itemCommponentModels);
            }
        }

        // Arrays.asList makes the new template's components list fixed-size.
        parentTemplate.components = Arrays.asList(listComponentModel);
        // config and dataSource are cleared on the new template; what they held now lives in the
        // list component's config.
        parentTemplate.config = null;
        parentTemplate.dataSource = null;
        parentTemplate.type = "listWithHeader";
        parentTemplate.title = templateModel.title;
        return parentTemplate;
    }
}
