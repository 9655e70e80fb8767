/*
 * Reflection overlay choices; only WATER and GLASS add an overlay.
 */
package com.km.lovephotomirror.shapemirror;

public enum ReflectionType {
	NORMAL, WATER, GLASS;
}
