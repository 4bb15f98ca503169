package lnn.compoment;

import lnn.data.LNNDataStream;

/**
 * One step of a scene graph, registered with the center under its name.
 */
public interface LNNComponent {

    String getName();

    void setName(String name);

    LNNDataStream process(LNNDataStream data);
}
