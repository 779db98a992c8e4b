package io.togoto.imagezoomcrop.cropoverlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import io.togoto.imagezoomcrop.cropoverlay.edge.Edge;

/**
 * Stand-in for the imagezoomcrop library (io.togoto:imagezoomcrop, served by no registry here):
 * a square crop rectangle centred in the view, with a margin of a tenth of its shorter side; the
 * area outside it is dimmed. Until the view is laid out, the edges are those of the whole display.
 */
public class CropOverlayView extends View {

    private final Paint dim = new Paint();
    private final Paint border = new Paint();

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2);
        placeEdges(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeEdges(w, h);
    }

    private static void placeEdges(int w, int h) {
        int side = Math.min(w, h) * 8 / 10;
        Edge.LEFT.setCoordinate((w - side) / 2);
        Edge.TOP.setCoordinate((h - side) / 2);
        Edge.RIGHT.setCoordinate((w - side) / 2 + side);
        Edge.BOTTOM.setCoordinate((h - side) / 2 + side);
    }

    /** The crop rectangle, in pixels of this view. */
    public Rect getImageBounds() {
        return new Rect((int) Edge.LEFT.getCoordinate(), (int) Edge.TOP.getCoordinate(),
                (int) Edge.RIGHT.getCoordinate(), (int) Edge.BOTTOM.getCoordinate());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect r = getImageBounds();
        canvas.drawRect(0, 0, getWidth(), r.top, dim);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), dim);
        canvas.drawRect(0, r.top, r.left, r.bottom, dim);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, dim);
        canvas.drawRect(r, border);
    }
}
