/*
 * Stand-in for OpenCV's native library "opencv_java4", which NativeApi loads ahead of the pose SDK's "native-lib".
 * No code of the app uses OpenCV's Java API, so only the load needs it: the library is empty.
 */
