/*
 * Gives scenes a load flag: false when created, set true by load(), never reset here.
 */
package lnn.scene;

public abstract class BaseLNNScene implements LNNScene {

    public boolean hasLoad = false;

    @Override
    public boolean isLoad() {
        return hasLoad;
    }

    @Override
    public void load() {
        hasLoad = true;
    }
}
