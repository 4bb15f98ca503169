package lnn.setting;

/**
 * The remote config of one scene, parsed from the "scene_config" JSON under the scene's name.
 * A degraded scene is not computed; its default result is returned instead.
 */
public class LNNSceneConfig {

    public boolean degrade;
}
