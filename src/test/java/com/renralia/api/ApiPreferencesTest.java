/*
 * Checks the ApiPreferences helpers under Robolectric, which gives each test a fresh application
 * with empty preferences. One test pins the default of every setting before anything is saved, one
 * saves each setting and reads it back, and one shows that settings keyed by a season id are kept
 * apart per id.
 */
package com.renralia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiPreferencesTest {

	/**
	 * Every save and load gets this one application, so a value written is seen by the next read
	 * in the same test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void settingsHaveTheirDefaultsUntilSaved() {
		assertFalse(ApiPreferences.loadFirstActivateFlg(app));
		assertFalse(ApiPreferences.loadTutorialFlg(app));
		assertFalse(ApiPreferences.loadUnityActivateFlg(app));
		assertEquals("", ApiPreferences.loadPlayLastName(app));
		assertEquals("", ApiPreferences.loadPlayFirstName(app));
		// The mail flags default to on: true as a boolean and 1 from the int reader.
		assertTrue(ApiPreferences.loadMailMagagineFlag(app));
		assertEquals(1, ApiPreferences.loadMailMagagineFlagInt(app));
		assertEquals("", ApiPreferences.loadMailAddress(app));
		assertTrue(ApiPreferences.loadCharaMailFlag(app));
		assertEquals(1, ApiPreferences.loadCharaMailFlagInt(app));
		assertEquals(-1, ApiPreferences.loadUpdateDate(app));
		assertEquals(0, ApiPreferences.loadFirstDownloadFlag(app));
		assertEquals("", ApiPreferences.loadPushToken(app));
		assertEquals(0, ApiPreferences.loadAppliNewsFlag(app));
		// The last argument is the season id; an unsaved season reads 1 for both per-season
		// values.
		assertEquals(1, ApiPreferences.loadNewDisplayNoTapFlag(app, 1));
		assertEquals(1, ApiPreferences.loadNewGStoryTypeId(app, 1));
		assertFalse(ApiPreferences.loadInitMailAddressFlag(app));
		assertEquals(0, ApiPreferences.loaddlDataVer(app, "prologue"));
	}

	@Test
	public void settingsComeBackAsSaved() {
		ApiPreferences.saveFirstActivateFlg(app, true);
		ApiPreferences.saveTutorialFlg(app, true);
		ApiPreferences.saveUnityActivateFlg(app, true);
		ApiPreferences.savePlayLastName(app, "Smith");
		ApiPreferences.savePlayFirstName(app, "Anna");
		ApiPreferences.saveMailMagagineFlag(app, false);
		ApiPreferences.saveMailAddress(app, "anna@example.com");
		ApiPreferences.saveCharaMailFlag(app, false);
		ApiPreferences.saveUpdateDate(app, 20240101);
		// Takes no value: once called, the first-download flag reads 1 instead of its default 0.
		ApiPreferences.saveFirstDownloadFlag(app);
		ApiPreferences.savePushToken(app, "token");
		ApiPreferences.saveAppliNewsFlag(app, 1);
		ApiPreferences.saveInitMailAddressFlag(app, true);
		ApiPreferences.savedlDataVer(app, "prologue", 3);
		// Two names get different versions so the reads below show each name keeps its own number.
		ApiPreferences.savedlDataVer(app, "season01", 7);

		assertTrue(ApiPreferences.loadFirstActivateFlg(app));
		assertTrue(ApiPreferences.loadTutorialFlg(app));
		assertTrue(ApiPreferences.loadUnityActivateFlg(app));
		assertEquals("Smith", ApiPreferences.loadPlayLastName(app));
		assertEquals("Anna", ApiPreferences.loadPlayFirstName(app));
		assertFalse(ApiPreferences.loadMailMagagineFlag(app));
		// Saving false through the boolean setter also turns the int reader to 0.
		assertEquals(0, ApiPreferences.loadMailMagagineFlagInt(app));
		assertEquals("anna@example.com", ApiPreferences.loadMailAddress(app));
		assertFalse(ApiPreferences.loadCharaMailFlag(app));
		assertEquals(0, ApiPreferences.loadCharaMailFlagInt(app));
		assertEquals(20240101, ApiPreferences.loadUpdateDate(app));
		assertEquals(1, ApiPreferences.loadFirstDownloadFlag(app));
		assertEquals("token", ApiPreferences.loadPushToken(app));
		assertEquals(1, ApiPreferences.loadAppliNewsFlag(app));
		assertTrue(ApiPreferences.loadInitMailAddressFlag(app));
		assertEquals(3, ApiPreferences.loaddlDataVer(app, "prologue"));
		assertEquals(7, ApiPreferences.loaddlDataVer(app, "season01"));
	}

	@Test
	public void perSeasonSettingsStayApart() {
		ApiPreferences.saveNewDisplayNoTapFlag(app, 0, 2);
		ApiPreferences.saveNewGStoryTypeId(app, 5, 2);
		assertEquals(0, ApiPreferences.loadNewDisplayNoTapFlag(app, 2));
		assertEquals(5, ApiPreferences.loadNewGStoryTypeId(app, 2));
		// Season 3 was never saved, so it keeps the default 1 while season 2 holds 0 and 5.
		assertEquals(1, ApiPreferences.loadNewDisplayNoTapFlag(app, 3));
		assertEquals(1, ApiPreferences.loadNewGStoryTypeId(app, 3));
	}
}
