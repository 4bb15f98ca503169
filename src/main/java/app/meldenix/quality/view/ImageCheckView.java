/*
 * Declares the calls that ask for a quality check of one image or of a grid of images.
 */
package app.meldenix.quality.view;

import app.meldenix.mvp.Presenter;

import java.util.ArrayList;

public interface ImageCheckView extends Presenter {

    void checkImage(final String fileName, final int row, final int column);

    void checkImages(ArrayList<ArrayList<String>> images);

}
