/** Stand-in for PhotoView's listener holder (not served by any registry; obfuscated names c and f). */
package alex.photojar.photoView;

import android.view.View;

public final class c {
    private c() {
    }

    /** Told about taps: onPhotoTap on the photo (x, y as fractions of it), a() outside it. */
    public interface f {
        void a();

        void onPhotoTap(View view, float x, float y);
    }
}
