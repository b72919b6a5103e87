/**
 * Stand-in for Flutter's GeneratedPluginRegistrant, which the Flutter tool generates per app to register the app's
 * Dart plugins. No Flutter module is built here, so there are no plugins to register.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
