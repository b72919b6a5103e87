/** Stand-in for the Flutter embedding's DartExecutor (Flutter's own repository): runs the Dart code and carries its messages. No Dart runs here. */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor {
    private final BinaryMessenger binaryMessenger = new BinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}
