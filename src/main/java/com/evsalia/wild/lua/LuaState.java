/*
 * Object wrapper over one native Lua stack. Most methods forward to Lua with the stored handle,
 * adding UTF-8 conversion for strings and int conversion for booleans. Native helpers add Java
 * interop: Java objects can be pushed, read back and deleted, and values can be anchored with ref
 * and unref. A pushed object can also get a metatable whose __gc runs when Lua collects it, and
 * Java LuaFunction callbacks can be pushed as Lua functions.
 */
package com.evsalia.wild.lua;

import com.evsalia.wild.utils.Utf8Utils;

import java.nio.ByteBuffer;

public class LuaState {
	/**
	 * These are the Lua 5.1 pseudo-indices, usable wherever an index is taken. For example,
	 * pushing a name and then calling getTable(LUA_GLOBALSINDEX) reads that global.
	 */
	public static final int LUA_REGISTRYINDEX = -10000;
	public static final int LUA_GLOBALSINDEX = -10002;
	public static final int LUA_ENVIRONINDEX = -10001;
	
	private final ByteBuffer L;
	
	/**
	 * Protected, so only subclasses, this package or native code create instances around a given
	 * handle.
	 */
	protected LuaState(ByteBuffer L) {
		this.L = L;
	}
	
	private static native void nativeEnsureInitialized(LuaFunction luaFunction);
	
	public static void ensureInitialized() {
		nativeEnsureInitialized(L -> 0);
	}
	
	private static native int luaLref(ByteBuffer L, int index);
	private static native void luaLunref(ByteBuffer L, int index, int lref);
	private static native void nativePushJavaObject(ByteBuffer L, Object object);
	private static native Object nativeToJavaObject(ByteBuffer L, int index);
	private static native void nativePushJavaLuaFunction(ByteBuffer L, LuaFunction javaLuaFunction);
	private static native void nativePushGcJavaObjectFunction(ByteBuffer L);
	private static native void nativeDeleteJavaObject(ByteBuffer L, int index);
	
	public int checkStack(int size) {
		return Lua.checkstack(L, size);
	}
	
	public void call(int nargs, int nresults) {
		Lua.call(L, nargs, nresults);
	}
	
	public int pcall(int nargs, int nresults, int errFunctionIndex) {
		return Lua.pcall(L, nargs, nresults, errFunctionIndex);
	}
	
	public void getTable(int index) {
		Lua.gettable(L, index);
	}
	
	public void rawGetI(int index, int i) {
		Lua.rawgeti(L, index, i);
	}
	
	public void setTable(int index) {
		Lua.settable(L, index);
	}
	
	public void rawSetI(int index, int i) {
		Lua.rawseti(L, index, i);
	}
	
	public void insert(int position) {
		Lua.insert(L, position);
	}
	
	public void getFEnv(int index) {
		Lua.getfenv(L, index);
	}
	
	public int setFEnv(int index) {
		return Lua.setfenv(L, index);
	}
	
	public int getMetaTable(int index) {
		return Lua.getmetatable(L, index);
	}
	
	public int setMetaTable(int index) {
		return Lua.setmetatable(L, index);
	}
	
	public void replace(int index) {
		Lua.replace(L, index);
	}
	
	public void remove(int index) {
		Lua.remove(L, index);
	}
	
	public void pushNil() {
		Lua.pushnil(L);
	}
	
	public void pushValue(int index) {
		Lua.pushvalue(L, index);
	}
	
	public void pushInteger(int value) {
		Lua.pushinteger(L, value);
	}
	
	public void pushNumber(double value) {
		Lua.pushnumber(L, value);
	}
	
	public void pushBoolean(boolean value) {
		// Converts to 1 or 0 because the native call takes an int.
		Lua.pushboolean(L, value ? 1 : 0);
	}
	
	/**
	 * Encodes with Utf8Utils, so the Lua string holds UTF-8 bytes; pushBytes pushes raw bytes
	 * unchanged.
	 */
	public void pushString(String value) {
		Lua.pushstring(L, Utf8Utils.toBytes(value));
	}
	
	public void pushBytes(byte[] bytes) {
		Lua.pushstring(L, bytes);
	}
	
	/**
	 * Unlike pushProtectedJavaObject, this attaches no metatable, so no __gc handler runs when Lua
	 * collects the value.
	 */
	public void pushUnsafeJavaObject(Object value) {
		nativePushJavaObject(L, value);
	}
	
	/**
	 * The stack diagrams below number slots as if the stack started empty; the net effect is one
	 * new value on top. Setting __metatable makes Lua's getmetatable return true and makes
	 * setmetatable fail, so scripts cannot strip the __gc handler.
	 */
	public void pushProtectedJavaObject(Object value) {
		nativePushJavaObject(L, value);
		
		// Preallocates hash space for the two fields set below.
		createTable(0, 2);
		
		/* [S]
		 * 1 : object
		 * 2 : metatable
		 */
		
		pushString("__gc");
		
		/* [S]
		 * 1 : object
		 * 2 : metatable
		 * 3 : "__gc"
		 */
		
		pushGcJavaObjectFunction();
		
		/* [S]
		 * 1 : object
		 * 2 : metatable
		 * 3 : "__gc"
		 * 4 : gcNativeObjectFunction
		 */
		
		setTable(-3);
		
		/* [S]
		 * 1 : object
		 * 2 : metatable
		 */
		
		pushString("__metatable");
		
		/* [S]
		 * 1 : object
		 * 2 : metatable
		 * 3 : "__metatable"
		 */
		
		pushBoolean(true);
		
		/* [S]
		 * 1 : object
		 * 2 : metatable
		 * 3 : "__metatable"
		 * 4 : true
		 */
		
		setTable(-3);
		
		/* [S]
		 * 1 : object
		 * 2 : metatable
		 */
		
		setMetaTable(-2);
		
		/* [S]
		 * 1 : object
		 */
	}
	
	public void pushJavaLuaFunction(LuaFunction javaLuaFunction) {
		nativePushJavaLuaFunction(L, javaLuaFunction);
	}
	
	public void pushGcJavaObjectFunction() {
		nativePushGcJavaObjectFunction(L);
	}
	
	public void deleteJavaObject(int index) {
		nativeDeleteJavaObject(L, index);
	}
	
	public int next(int index) {
		return Lua.next(L, index);
	}
	
	public void createTable(int narr, int nrec) {
		Lua.createtable(L, narr, nrec);
	}
	
	/**
	 * Stores the top value in the table at index and pops it, returning an integer key; pass the
	 * same index and key to unref to release it.
	 */
	public int ref(int index) {
		return luaLref(L, index);
	}
	
	public void unref(int index, int ref) {
		luaLunref(L, index, ref);
	}
	
	public int type(int index) {
		return Lua.type(L, index);
	}
	
	public int getTop() {
		return Lua.gettop(L);
	}
	
	public void setTop(int index) {
		Lua.settop(L, index);
	}
	
	public int length(int index) {
		return Lua.objlen(L, index);
	}
	
	public Object toJavaObject(int index) {
		return nativeToJavaObject(L, index);
	}
	
	public byte[] toBytes(int index) {
		return Lua.tostring(L, index);
	}
	
	/**
	 * Decodes as UTF-8; toBytes returns the raw bytes for strings that are not text.
	 */
	public String toString(int index) {
		return Utf8Utils.toString(Lua.tostring(L, index));
	}
	
	public double toNumber(int index) {
		return Lua.tonumber(L, index);
	}
	
	public int toInteger(int index) {
		return Lua.tointeger(L, index);
	}
	
	/**
	 * Any nonzero native result counts as true.
	 */
	public boolean toBoolean(int index) {
		return Lua.toboolean(L, index) != 0;
	}
	
	public int error() {
		return Lua.error(L);
	}
}
