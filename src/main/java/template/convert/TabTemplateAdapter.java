/*
 * Rewrites a template into a tab template. Its single tabViewComponent holds the titles from
 * config and, under content, a listViewComponent built from the data source. The list gets the
 * data source, pagination and id settings the same way as in ListHeaderAdapter. It takes only the
 * first source component as its single item component, moving that component's dsExpression onto
 * the list and dropping its visibility key. A null template or a null config comes back unchanged.
 */
package template.convert;

import android.content.Context;

import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabTemplateAdapter {

    public static TemplateModel convert(Context context, TemplateModel templateModel) {
        if (templateModel == null || templateModel.config == null) {
            return templateModel;
        }

        TemplateModel parentTemplate = new TemplateModel();

        ComponentModel tabComponentModel = new ComponentModel();
        tabComponentModel.name = "tabViewComponent";
        tabComponentModel.config = new HashMap<>();
        // titles is copied as is, and becomes null if config lacks it.
        tabComponentModel.config.put("titles", templateModel.config.get("titles"));

        ComponentModel listComponentModel = new ComponentModel();
        // The list is attached as content before it is filled. Because the map holds the same
        // object, the puts made afterwards still show up.
        tabComponentModel.config.put("content", listComponentModel);
        listComponentModel.config = new HashMap<>();
        listComponentModel.name = "listViewComponent";

        Map<String, Object> dataSource = templateModel.dataSource;
        if (dataSource != null) {
            String dsExpression = (String) templateModel.config.get("dsExpression");
            if (dsExpression!= null) {
                // The input template's dataSource map is changed in place here, because it is
                // shared rather than copied.
                dataSource.put("expressions", Arrays.asList(dsExpression));
            }
            listComponentModel.config.put("dataSource", dataSource);

            Map pagination = (Map) templateModel.config.get("pagination");
            if (pagination != null) {
                listComponentModel.config.put("loadMoreParam", pagination.get("indexKey"));
                listComponentModel.config.put("pageSize", pagination.get("size"));
            }

            listComponentModel.config.put("refreshIgnoredParams", templateModel.config.get("refreshIgnoredParams"));
            listComponentModel.config.put("itemIdName", templateModel.config.get("itemIdName"));

            List<ComponentModel> componentModels = templateModel.components;

            if (componentModels != null && !componentModels.isEmpty()){
                // Only the first component is used; any later ones are dropped.
                ComponentModel sourceCommponentModel = templateModel.components.get(0);
                ComponentModel clonedCommponentModel = new ComponentModel();
                clonedCommponentModel.name = sourceCommponentModel.name;
                clonedCommponentModel.transferClazz = sourceCommponentModel.transferClazz;
                clonedCommponentModel.config = new HashMap<>();
                clonedCommponentModel.config.putAll(sourceCommponentModel.config);

                // An item-level dsExpression moves to the list's own config, separate from the
                // template-level one stored in expressions. The copy loses it in both cases.
                String cloneDsExpression = (String) clonedCommponentModel.config.get("dsExpression");
                if (cloneDsExpression != null) {
                    listComponentModel.config.put("dsExpression", cloneDsExpression);
                }
                clonedCommponentModel.config.remove("dsExpression");
                // The keys are removed from the copy only; the source keeps them because its
                // config was copied into a new map.
                clonedCommponentModel.config.remove("visibility");
                listComponentModel.config.put("itemComponent", clonedCommponentModel);
            }

        }

        // The result has one fixed-size component list and no config or data source of its own.
        parentTemplate.components = Arrays.asList(tabComponentModel);
        parentTemplate.config = null;
        parentTemplate.dataSource = null;
        parentTemplate.type = "tab";
        parentTemplate.title = templateModel.title;
        return parentTemplate;
    }
}
