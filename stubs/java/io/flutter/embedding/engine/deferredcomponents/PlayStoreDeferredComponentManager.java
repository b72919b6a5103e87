/** Stand-in for the Flutter embedding's PlayStoreDeferredComponentManager (Flutter's own repository): installs deferred Dart components; none here. */
package io.flutter.embedding.engine.deferredcomponents;

public class PlayStoreDeferredComponentManager {
}
