package app.mobile.core.nav.template;

import java.util.Map;

/**
 * Fills a nav config's component template: each ${name} is replaced by the value of that name;
 * a name without a value stays as written.
 */
public class TemplateRenderer {
    public final Map<String, String> values;

    public TemplateRenderer(Map<String, String> values) {
        this.values = values;
    }

    public String render(String template) {
        if (template == null) {
            return null;
        }
        String result = template;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                result = result.replace("${" + entry.getKey() + "}", entry.getValue());
            }
        }
        return result;
    }
}
