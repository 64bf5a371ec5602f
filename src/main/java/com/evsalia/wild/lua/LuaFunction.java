/*
 * Java callback that native code invokes with a LuaState and that answers with an int.
 */
package com.evsalia.wild.lua;

@FunctionalInterface
public interface LuaFunction {
	int call(LuaState L);
}
