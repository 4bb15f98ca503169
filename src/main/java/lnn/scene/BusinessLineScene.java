/*
 * Scene whose name and single graph component are both "BusinessLicense"; the graph is built once
 * in the constructor and returned by graph().
 */
package lnn.scene;

/**
 * 营业执照检测场景
 */
public class BusinessLineScene extends BaseLNNScene{

    public LNNSceneGraph sceneGraph;

    public BusinessLineScene(){
        sceneGraph = new LNNSceneGraph();

        sceneGraph.addComponent("BusinessLicense");

    }

    @Override
    public String name() {
        return "BusinessLicense";
    }

    @Override
    public LNNSceneGraph graph() {
        return sceneGraph;
    }
}
