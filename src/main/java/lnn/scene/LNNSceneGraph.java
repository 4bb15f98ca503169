/*
 * Ordered list of component names that callers iterate; addComponent skips names already present,
 * so a name added that way appears once.
 */
package lnn.scene;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LNNSceneGraph implements Iterable<String> {

    public List<String> componentNames = new LinkedList<>();

    public LNNSceneGraph(){

    }

    /**
     * Keeps the given list itself, so duplicates already in it stay and later changes to it show
     * through the graph.
     */
    public LNNSceneGraph(List<String> componentNames){
        this.componentNames = componentNames;
    }

    public void addComponent(String componentName){
        if(!componentNames.contains(componentName)){
            componentNames.add(componentName);
        }
    }

    @NonNull
    @Override
    public Iterator<String> iterator() {
        return componentNames.iterator();
    }
}
