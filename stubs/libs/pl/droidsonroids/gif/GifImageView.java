package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif:android-gif-drawable is
 * served, but its GIF decoder is native code built for Android, which the JVM under Robolectric
 * can't load): an ImageView that shows its image's first frame, unanimated.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
