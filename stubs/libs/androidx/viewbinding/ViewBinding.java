package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Stand-in for androidx.databinding:viewbinding, which is not served here: the interface that the
 * app's binding classes implement.
 */
public interface ViewBinding {

    @NonNull
    View getRoot();
}
