package com.renralia.activity.implement;

/**
 * バナーのリンクを開いた後に起動し直すTOP画面
 */
public class ViewTOPMultiBanner extends ViewTOP {
}
