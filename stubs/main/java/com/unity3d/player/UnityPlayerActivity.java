/*
 * Stand-in for the Unity engine's player activity (the engine is not rebuilt here). It is a plain
 * Activity, so the app's UNITY screen can start, come to the front and close.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
