/** Stand-in for the Flutter embedding's FlutterActivity (Flutter's own repository): a screen drawn by Dart code. Neither the Flutter engine nor the
 * app's Dart module is present here: the screen makes its engine, lets the subclass configure it (so its
 * channels are registered) and shows an empty view.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        setContentView(new FrameLayout(this));
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** The Dart route the screen opens at. */
    public String getInitialRoute() {
        return "/";
    }

    public Activity getActivity() {
        return this;
    }

    /** The screen as the context its host code works with. */
    public android.content.Context getContext() {
        return this;
    }
}
