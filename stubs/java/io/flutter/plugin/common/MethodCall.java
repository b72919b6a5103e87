/** Stand-in for the Flutter embedding's MethodCall (Flutter's own repository): a method called from Dart. */
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
