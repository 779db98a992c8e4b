package io.togoto.imagezoomcrop.cropoverlay.edge;

/**
 * Stand-in for the imagezoomcrop library (io.togoto:imagezoomcrop, served by no registry here):
 * the edges of the crop rectangle, in pixels of the CropOverlayView, which sets them as it is laid
 * out.
 */
public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }
}
