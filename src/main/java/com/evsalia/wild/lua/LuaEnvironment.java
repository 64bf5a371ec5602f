/*
 * Holds a native Lua environment pointer and registers Java LuaFunction callbacks under names
 * passed to native code as UTF-8 bytes.
 */
package com.evsalia.wild.lua;

import com.evsalia.wild.utils.Utf8Utils;

import java.nio.ByteBuffer;

public class LuaEnvironment {
	private final ByteBuffer nativePointer;
	
	/**
	 * Package-private, so only code in this package, such as LuaApplicationListener, can create
	 * one.
	 */
	LuaEnvironment(ByteBuffer nativePointer) {
		this.nativePointer = nativePointer;
	}
	
	private static native void nativeSetExtensionFunction(ByteBuffer luaEnvironmentPointer, byte[] utf8, LuaFunction luaFunction);
	
	public void setExtensionFunction(String name, LuaFunction luaFunction) {
		nativeSetExtensionFunction(nativePointer, Utf8Utils.toBytes(name), luaFunction);
	}
}
