/*
 * Holds one image's display name, file path and rotation in degrees as public mutable fields.
 */
package app.gallery;

public class ImageItem2 {

    public String name;
    public String path;
    public int orientation;

    public ImageItem2(String name, String path, int orientation, long dateModified) {
        this.name = name;
        this.path = path;
        this.orientation = orientation;
    }
}
