/* Stand-in for the engine's fork of libgdx's Android backend (not in this repository): a small working replacement. See README. */
package com.badlogic.gdx.audio;

/**
 * libgdx's Sound also has stop, volume and looping.
 */
public interface Sound {
	long play();

	void dispose();
}
