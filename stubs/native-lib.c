/* Stand-in for the app's JNI library "native-lib" (not in the project's source): an empty shared
 * library so that MainActivity's System.loadLibrary("native-lib") succeeds on any machine. */
int coffeelife_native_lib_stub;
