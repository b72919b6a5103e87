/** Stand-in for the Flutter embedding's BinaryMessenger (Flutter's own repository, not a registry the build uses): where channels register their
 * handlers by name. There is no Dart side here, so messages come only from whoever holds the messenger.
 */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
}
