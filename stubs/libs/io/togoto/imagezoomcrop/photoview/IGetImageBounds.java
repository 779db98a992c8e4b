package io.togoto.imagezoomcrop.photoview;

import android.graphics.Rect;

/**
 * Stand-in for the imagezoomcrop library (io.togoto:imagezoomcrop, served by no registry here):
 * tells PhotoView the rectangle, in its own pixels, that the image is cropped to.
 */
public interface IGetImageBounds {

    Rect getImageBounds();
}
