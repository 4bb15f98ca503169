// Stand-in for lib.common.framework.biz.env.EnvNames (the maker's common framework library): the names
// of the server environments a build is made for, as the app's AliConfig gives them.
package lib.common.framework.biz.env;

public class EnvNames {
    public static final String ONLINE = "online";
    public static final String PREPARE = "prepare";
    public static final String TEST = "test";
}
