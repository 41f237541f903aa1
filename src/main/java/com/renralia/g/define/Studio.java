/*
 * Names the single studio value, EBISU, with no data attached.
 */
package com.renralia.g.define;

/**
 * スタジオ
 */
public enum Studio {
	EBISU
}
