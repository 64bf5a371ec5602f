/*
 * Raw JNI entry points onto a native Lua stack, each taking the state handle as the ByteBuffer L.
 * Names mirror the Lua C API: positive indices count from the stack bottom and negative ones from
 * the top. C booleans cross as int, where 0 is false and any nonzero value is true. Strings cross
 * as byte arrays with no charset applied; LuaState wraps these calls and adds UTF-8 conversion.
 */
package com.evsalia.wild.lua;

import java.nio.ByteBuffer;

final class Lua {
	static native int checkstack(ByteBuffer L, int size);
	
	static native void call(ByteBuffer L, int nargs, int nresults);
	/**
	 * Returns Lua's status code, 0 on success; an errFunctionIndex of 0 means no message handler.
	 */
	static native int pcall(ByteBuffer L, int nargs, int nresults, int errFunctionIndex);
	
	static native void gettable(ByteBuffer L, int index);
	static native void rawgeti(ByteBuffer L, int index, int i);
	static native void settable(ByteBuffer L, int index);
	static native void rawseti(ByteBuffer L, int index, int i);
	
	static native void insert(ByteBuffer L, int index);
	
	static native void getfenv(ByteBuffer L, int index);
	static native int setfenv(ByteBuffer L, int index);
	
	static native int getmetatable(ByteBuffer L, int index);
	static native int setmetatable(ByteBuffer L, int index);
	
	static native void replace(ByteBuffer L, int index);
	static native void remove(ByteBuffer L, int index);
	
	static native void pushnil(ByteBuffer L);
	static native void pushvalue(ByteBuffer L, int index);
	static native void pushinteger(ByteBuffer L, int value);
	static native void pushnumber(ByteBuffer L, double value);
	static native void pushstring(ByteBuffer L, byte[] bytes);
	/**
	 * Takes an int, so callers pass 1 or 0, as LuaState.pushBoolean does.
	 */
	static native void pushboolean(ByteBuffer L, int value);
	
	/**
	 * Pops a key and pushes the next key and value of the table at index, returning 0 when
	 * traversal ends; start with a nil key.
	 */
	static native int next(ByteBuffer L, int index);
	
	static native void createtable(ByteBuffer L, int narr, int nrec);
	
	/**
	 * Returns one of the LuaType codes, with NONE (-1) meaning an index that is not valid.
	 */
	static native int type(ByteBuffer L, int index);
	static native int gettop(ByteBuffer L);
	static native void settop(ByteBuffer L, int index);
	static native int objlen(ByteBuffer L, int index);
	
	static native byte[] tostring(ByteBuffer L, int index);
	
	static native double tonumber(ByteBuffer L, int index);
	
	static native int tointeger(ByteBuffer L, int index);
	
	static native int toboolean(ByteBuffer L, int index);
	
	static native int error(ByteBuffer L);
	
	static native int tostringIntoByteArray(ByteBuffer pointer, int index, int destinationPointer, byte[] destination, int destinationOffset, int maxBytes);
}
