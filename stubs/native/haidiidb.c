/*
 * Stand-in for the word-learning module's native library haidiidb, which WelderexLearningApi loads
 * beside hdapplib: the native side of the module's encrypted database (org.sqlite.database). The
 * tree declares no native method of it that is called (the database opens through the Java
 * stand-in stubs/java/org/sqlite/database/bridge/WelderexDBOpenHelperFactory, on the platform's
 * SQLite), so this library holds nothing; it is there for System.loadLibrary("haidiidb").
 */
