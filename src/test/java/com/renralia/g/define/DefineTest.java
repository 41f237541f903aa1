/*
 * Checks that, for each MessageId constant, the public static field of define with the same name
 * holds the app string whose resource id that constant carries.
 */
package com.renralia.g.define;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefineTest {

	@Test
	public void initFillsEachMessageFieldFromItsString() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (MessageId messageId : MessageId.values()) {
			// Reads the static field by reflection, so a constant without a matching public field
			// fails with NoSuchFieldException.
			Object text = define.class.getField(messageId.name()).get(null);
			assertNotNull(messageId.name(), text);
			assertEquals(messageId.name(), app.getString(messageId.getId()), text);
		}
	}
}
