/** Stand-in for the Flutter embedding's FlutterEngine (Flutter's own repository): the engine a Flutter screen runs on; here it only holds the Dart
 * executor through which the app's channels are registered (no Flutter engine library is present).
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
