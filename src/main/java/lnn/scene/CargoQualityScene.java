/*
 * Scene named "CARGO_SCENE" whose graph, built once in the constructor, holds only the component
 * "Cargo".
 */
package lnn.scene;

public class CargoQualityScene extends BaseLNNScene{

    public LNNSceneGraph sceneGraph;

    public CargoQualityScene(){
        sceneGraph = new LNNSceneGraph();

        sceneGraph.addComponent("Cargo");

    }

    @Override
    public String name() {
        return "CARGO_SCENE";
    }

    @Override
    public LNNSceneGraph graph() {
        return sceneGraph;
    }
}
