/*
 * Application listener backed by a native object, created either from an existing pointer or from
 * an init script and a data file handle. Its Lua environment is fetched from that object and
 * wrapped once during construction.
 */
package com.evsalia.wild.lua;

import com.badlogic.gdx.files.FileHandle;
import com.evsalia.wild.NativeApplicationListener;

import java.nio.ByteBuffer;

public class LuaApplicationListener extends NativeApplicationListener {
	private final LuaEnvironment luaEnvironment;
	
	public LuaApplicationListener(ByteBuffer nativePointer) {
		super(nativePointer);
		// The environment pointer comes from the same native object handed to super, so both stay
		// tied to one native listener.
		luaEnvironment = new LuaEnvironment(nativeGetLuaEnvironment(nativePointer));
	}
	
	private static native ByteBuffer nativeNew(FileHandle initScriptFileHandle, FileHandle dataFileHandle);
	
	public LuaApplicationListener(FileHandle initScriptFileHandle, FileHandle dataFileHandle) {
		this(nativeNew(initScriptFileHandle, dataFileHandle));
	}
	
	private static native ByteBuffer nativeGetLuaEnvironment(ByteBuffer nativePointer);
	
	public LuaEnvironment getLuaEnvironment() {
		return luaEnvironment;
	}
}
