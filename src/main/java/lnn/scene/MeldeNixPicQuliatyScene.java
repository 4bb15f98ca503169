package lnn.scene;

public class MeldeNixPicQuliatyScene extends BaseLNNScene {

    public LNNSceneGraph sceneGraph;

    public MeldeNixPicQuliatyScene() {

        sceneGraph = new LNNSceneGraph();

        // Components are kept in insertion order, so this data component comes before
        // "meldenix_pic_quality" when the graph is iterated.
        sceneGraph.addComponent("meldenix_pic_quality_data");
        sceneGraph.addComponent("meldenix_pic_quality");
    }


    @Override
    public String name() {
        return "Meldenix_Pic_Quality";
    }

    @Override
    public LNNSceneGraph graph() {
        return sceneGraph;
    }
}
