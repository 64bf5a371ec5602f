/*
 * Declares an empty final class; it has no fields or methods.
 */
package com.evsalia.catgotchi;

public final class Marker {
}
