/*
 * Lists one environment, ACTUAL, whose index 0 selects entries of the lists.
 */
package com.renralia.g.define;

/**
 * 接続環境（各 *_LIST の添字）
 */
public enum Environment {
	/** 本番 */
	ACTUAL(0);

	private final int idx;

	Environment(int idx) {
		this.idx = idx;
	}

	public int getIdx() {
		return idx;
	}
}
