/** Stand-in for the photo cropper's Edge (not served by any registry): the four edges of the crop window, in pixels. */
package alex.photojar.photoView.cropoverlay.edge;

public enum Edge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    /** Width of the crop window. */
    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    /** Height of the crop window. */
    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }
}
