/*
 * Tests for the game server calls in ApiDlGetStatus, ApiDlGetListScenario and ApiConnectMgr, and
 * for the user ID stored by ApiPreferences. record() starts a local HttpServer on a free port and
 * points http.proxyPort at it. The server stores each request as "METHOD uri body" and answers the
 * nth one with "answer" + n. body() checks that a request was a POST to the expected URL and
 * parses the JSON after the URI. The tests check what each call sends, that every call returns
 * null when nothing answers, how many tries a failing request makes, and what loadAplUid gives
 * back.
 */
package com.renralia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.renralia.StandIn;
import com.renralia.g.define.define;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Server calls against the game server stand-in, and the stored user ID. */
@RunWith(RobolectricTestRunner.class)
public class ApiDlGetStatusTest {

	private Application app;
	private HttpServer recorder;
	/** "METHOD uri body" of each request the recorder got */
	private final List<String> requests = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		app = RuntimeEnvironment.getApplication();
		ApiPreferences.saveAplUid(app, "123456789");
	}

	@After
	public void tearDown() {
		if (recorder != null) {
			recorder.stop(0);
		}
	}

	/** Points the app at a server that records each request and answers with the given status. */
	private void record(int status) throws IOException {
		// Port 0 lets the system pick a free port; backlog 0 uses the default.
		recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		recorder.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
			// The count of requests so far numbers each answer, so the first call made here gets
			// "answer1" and the second "answer2".
			byte[] answer = ("answer" + requests.size()).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, answer.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(answer);
			}
		});
		recorder.start();
		// The proxy port is set to the recorder's port; body() expects the full URL starting with
		// define.URL_DOMAIN in the request line, as a proxy receives it.
		System.setProperty("http.proxyPort", String.valueOf(recorder.getAddress().getPort()));
	}

	private JSONObject body(int index, String path) throws Exception {
		String request = requests.get(index);
		assertTrue(request, request.startsWith("POST " + define.URL_DOMAIN + path + " "));
		// "POST " takes indexes 0 to 4, so searching from 5 finds the space after the URI, and the
		// JSON body starts right after it.
		return new JSONObject(request.substring(request.indexOf(' ', 5) + 1));
	}

	@Test
	public void callsSendTheirOwnFields() throws Exception {
		record(200);
		// A non-ASCII name with a space is saved; the status request must carry it URL-encoded in
		// UTF-8, with the space as "+".
		ApiPreferences.savePlayLastName(app, "山田 太");
		ApiPreferences.saveMailMagagineFlag(app, false);
		assertEquals("answer1", new String(ApiDlGetStatus.getUserId(app, "uuid-1"), "UTF-8"));
		assertEquals("answer2", new String(ApiDlGetStatus.getStatus(app), "UTF-8"));
		// The first status request, sent before this, carries tutorial_flag true; the one sent
		// after it has no tutorial_flag at all.
		ApiPreferences.saveTutorialFlg(app, true);
		ApiDlGetStatus.getStatus(app);
		ApiDlGetStatus.getStatusMultiBanner(app);
		ApiDlGetStatus.getFirstDlData(app);
		ApiDlGetStatus.getAppliStatus(app);
		ApiDlGetStatus.checkPolicyAgreement(app);
		ApiDlGetStatus.regPolicyAgreement(app);
		ApiDlGetListScenario.getCharacterSelectData(app, "3", define.url_charactor_album);

		assertEquals("uuid-1", body(0, define.URL_GET_USER_ID).getString("dlap_uid"));
		JSONObject status = body(1, define.URL_GET_STATUS);
		assertEquals("123456789", status.getString("dlap_uid"));
		assertEquals("%E5%B1%B1%E7%94%B0+%E5%A4%AA", status.getString("user_lname"));
		// mag_flag is 0 because the mail magazine flag was saved as false.
		assertEquals(0, status.getInt("mag_flag"));
		assertEquals(1, status.getInt("chara_mail_flag"));
		assertEquals("1.0.0", status.getString("apl_ver"));
		assertTrue(status.getBoolean("tutorial_flag"));
		assertFalse(body(2, define.URL_GET_STATUS).has("tutorial_flag"));
		JSONObject banner = body(3, define.URL_GET_STATUS);
		// The multi-banner request sends the pattern types 2, 3 and 4, the current time and a last
		// time of 0.
		assertEquals(new JSONArray("[2,3,4]").toString(), banner.getJSONArray("banner_pattern_type").toString());
		assertTrue(banner.getLong("current_time") > 0);
		assertEquals(0, banner.getLong("last_time"));
		// getFirstDlData is a GET with the user ID in the query string, not a POST with a JSON
		// body.
		assertTrue(requests.get(4), requests.get(4).startsWith("GET " + define.url_download_list + "?dlap_uid=123456789 "));
		assertEquals("1.0.0", body(5, define.URL_APPLI_CHECK_STATUS).getString("apl_ver"));
		assertEquals("123456789", body(6, define.URL_POLICY_CHECK_AGREEMENT).getString("dlap_uid"));
		assertFalse(body(7, define.URL_POLICY_REG_AGREEMENT).has("apl_ver"));
		JSONObject album = body(8, define.URL_ALBUM_CHARA_SELECT);
		assertEquals("123456789", album.getString("dlap_uid"));
		assertEquals("3", album.getString("season_id"));
	}

	@Test
	public void callsReturnNullWhenNoServerAnswers() throws Exception {
		// With nothing answering, each call below returns null instead of throwing.
		StandIn.unreachable();
		assertNull(ApiDlGetStatus.getUserId(app, "uuid"));
		assertNull(ApiDlGetStatus.getStatus(app));
		assertNull(ApiDlGetStatus.getStatusMultiBanner(app));
		assertNull(ApiDlGetStatus.getFirstDlData(app));
		assertNull(ApiDlGetStatus.getAppliStatus(app));
		assertNull(ApiDlGetStatus.checkPolicyAgreement(app));
		assertNull(ApiDlGetStatus.regPolicyAgreement(app));
		assertNull(ApiDlGetListScenario.getCharacterSelectData(app, "1", define.url_charactor_select));
	}

	@Test
	public void connectionTriesAndFailures() throws Exception {
		record(500);
		try {
			// With retrying on, a 500 answer is tried define.MAX_CONNECT_LIMIT times before the
			// IOException.
			ApiConnectMgr.httpGetData(define.url_download_list, true, define.RECONNECT_VIEW_DOWNLOAD_LIST);
			fail("a non-200 answer is a failure");
		} catch (IOException expected) {
			assertEquals(define.MAX_CONNECT_LIMIT, requests.size());
		}
		requests.clear();
		try {
			// With retrying off, the same failure stops after one request.
			ApiConnectMgr.httpPostData(define.url_get_status, false, define.RECONNECT_GETSTATUS, new JSONObject());
			fail("a non-200 answer is a failure");
		} catch (IOException expected) {
			assertEquals(1, requests.size());
		}
	}

	@Test
	public void storedUserIdComesBackOnEveryLoad() {
		// Loading several times in a row gives the same stored ID each time.
		assertEquals("123456789", ApiPreferences.loadAplUid(app));
		assertEquals("123456789", ApiPreferences.loadAplUid(app));
		assertEquals("123456789", ApiPreferences.loadAplUid(app));

		// Transfer IDs written straight into the SETTINGS_KOI-GAME preferences (mode 0, private)
		// do not stop the newly saved user ID from loading.
		app.getSharedPreferences("SETTINGS_KOI-GAME", 0).edit()
				.putString(define.KEY_TRANSFER_MAIN_ID, "m1").putString(define.KEY_TRANSFER_SUB_ID, "s1").commit();
		ApiPreferences.saveAplUid(app, "555000111");
		assertEquals("555000111", ApiPreferences.loadAplUid(app));
		assertEquals("555000111", ApiPreferences.loadAplUid(app));
		assertEquals("555000111", ApiPreferences.loadAplUid(app));

		// Once the preferences are cleared, loadAplUid gives an empty string, not null.
		app.getSharedPreferences("SETTINGS_KOI-GAME", 0).edit().clear().commit();
		assertEquals("", ApiPreferences.loadAplUid(app));
	}
}
