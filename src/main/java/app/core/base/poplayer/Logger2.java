package app.core.base.poplayer;

import com.alibaba.poplayer.norm.IConfigAdapter;
import com.taobao.orange.OrangeConfig;

/**
 * The pop layer's config source of one domain (LstEvneLor makes three: 1 app, 2 page, 3 view): the
 * domain's configs are the custom text of its Orange namespace, "" while the namespace has none.
 */
public class Logger2 implements IConfigAdapter {

    public int domain;
    public String namespace;

    public Logger2(int domain, String namespace) {
        this.domain = domain;
        this.namespace = namespace;
    }

    @Override
    public String getConfigs() {
        return namespace == null ? "" : OrangeConfig.getInstance().getCustomConfig(namespace, "");
    }
}
