/* Stand-in for the engine's native library: System.loadLibrary("zengine") only needs it to exist; no Java code declares a native method. */
