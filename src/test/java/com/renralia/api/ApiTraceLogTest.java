/*
 * Checks that ApiTraceLog writes to the tag Voltage only warnings and errors unless the
 * application is debuggable, when every level and a heap line appear. logs() renders each captured
 * entry as priority:message, so warning "w" reads "5:w" since Log.WARN is 5.
 */
package com.renralia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApiTraceLogTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private List<String> logs() {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Voltage")) {
			lines.add(item.type + ":" + item.msg);
		}
		return lines;
	}

	private void writeAll() {
		ApiTraceLog.LogD(app, "d");
		ApiTraceLog.LogV(app, "v");
		ApiTraceLog.LogI(app, "i");
		ApiTraceLog.LogW("w");
		ApiTraceLog.LogE("e");
		ApiTraceLog.heapSizeLog(app, "title");
	}

	@Test
	public void releaseBuildWritesOnlyWarningsAndErrors() {
		writeAll();
		assertEquals(List.of(Log.WARN + ":w", Log.ERROR + ":e"), logs());
	}

	@Test
	public void debuggableBuildWritesEveryLevelAndTheHeapLine() {
		// Setting FLAG_DEBUGGABLE before any log call is what lets the debug, verbose, info and
		// heap lines through.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		writeAll();
		List<String> lines = logs();
		assertEquals(List.of(Log.DEBUG + ":d", Log.VERBOSE + ":v", Log.INFO + ":i", Log.WARN + ":w", Log.ERROR + ":e"),
				lines.subList(0, 5));
		String heap = lines.get(5);
		// The heap line is debug level: a comma, the title, then eight comma-separated integers,
		// possibly negative.
		assertTrue(heap, heap.matches(Log.DEBUG + ":,title(,-?\\d+){8}"));
	}
}
