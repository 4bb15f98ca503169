package lnn.scene;

/**
 * A named scene: the graph of component names run in order, loaded once before processing.
 */
public interface LNNScene {

    String name();

    LNNSceneGraph graph();

    boolean isLoad();

    void load();
}
