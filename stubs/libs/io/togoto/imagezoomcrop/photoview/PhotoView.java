package io.togoto.imagezoomcrop.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the imagezoomcrop library (io.togoto:imagezoomcrop, served by no registry here):
 * shows the image centred on the crop rectangle that IGetImageBounds gives (the view's bounds
 * without one), scaled to cover it times the scale set, and crops the bitmap to that rectangle.
 * Scales are relative to that cover fit, so the fit itself is 1. No touch gestures.
 */
public class PhotoView extends ImageView {

    private IGetImageBounds imageBoundsListener;
    private float minimumScale = 1, mediumScale = 1, maximumScale = 1, scale = 1;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBoundsListener(IGetImageBounds imageBoundsListener) {
        this.imageBoundsListener = imageBoundsListener;
    }

    /** The scale at which the drawable just covers the crop rectangle. */
    public float setMinimumScaleToFit(Drawable drawable) {
        minimumScale = 1;
        return minimumScale;
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    public void setMediumScale(float mediumScale) {
        this.mediumScale = mediumScale;
    }

    public void setScale(float scale) {
        this.scale = Math.max(minimumScale, Math.min(maximumScale, scale));
        invalidate();
    }

    private Rect bounds() {
        return imageBoundsListener != null ? imageBoundsListener.getImageBounds() : new Rect(0, 0, getWidth(), getHeight());
    }

    /** From the drawable's pixels to the view's. */
    private Matrix imageMatrix(Drawable d) {
        Rect r = bounds();
        float s = scale * Math.max(r.width() / (float) d.getIntrinsicWidth(), r.height() / (float) d.getIntrinsicHeight());
        Matrix m = new Matrix();
        m.setScale(s, s);
        m.postTranslate(r.exactCenterX() - d.getIntrinsicWidth() * s / 2, r.exactCenterY() - d.getIntrinsicHeight() * s / 2);
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d != null) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            canvas.save();
            canvas.concat(imageMatrix(d));
            d.draw(canvas);
            canvas.restore();
        }
    }

    /** The part of the bitmap inside the crop rectangle. */
    public Bitmap getCroppedImage() {
        BitmapDrawable d = (BitmapDrawable) getDrawable();
        Bitmap bitmap = d.getBitmap();
        Matrix toBitmap = new Matrix();
        imageMatrix(d).invert(toBitmap);
        toBitmap.postScale(bitmap.getWidth() / (float) d.getIntrinsicWidth(), bitmap.getHeight() / (float) d.getIntrinsicHeight());
        RectF area = new RectF(bounds());
        toBitmap.mapRect(area);
        Rect pixels = new Rect();
        area.round(pixels);
        pixels.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, pixels.left, pixels.top, pixels.width(), pixels.height());
    }
}
