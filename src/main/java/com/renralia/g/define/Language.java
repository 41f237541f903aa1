/*
 * Names the single language value, ENGLISH, with no data attached.
 */
package com.renralia.g.define;

/**
 * 言語
 */
public enum Language {
	ENGLISH
}
