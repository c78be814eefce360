/*
 * Checks the ad library's start-up: analytics set up with the channel, and the next-day ARPU event
 * that fires once the summed ad eCPM reaches the configured arpu. Before each test the
 * UserEventManager singleton is reset and the ad config is stored in the ads preferences.
 * firstRunDaysAgo then writes the first-install date and reruns KKApplication.init, which logs one
 * Reyun init line per call. The tests feed eCPM values through differentAdECpm and count the
 * ThinkingData and Reyun log lines.
 */
package com.priletec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;

import com.galnero.hidden.object.difference.clue.cn.AppTestBase;
import com.galnero.hidden.object.difference.clue.cn.thirdparty.SPFUtils;
import com.openmediation.sdk.utils.AdsPrefersUtils;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class StartupTest extends AppTestBase {

	/**
	 * remoteConfig holds JSON as a string, so the inner object is escaped twice. It sets the
	 * threshold at an arpu of 1.5.
	 */
	private static final String CONFIG = "{\"remoteConfig\":\"{\\\"omNextDayArpu\\\":{\\\"arpu\\\":1.5,\\\"eventName\\\":\\\"next_day_arpu\\\"}}\"}";

	private UserEventManager events;

	@Before
	public void storeAdConfig() throws Exception {
		// Clearing the private static instance makes getSingleInstance build a fresh manager, so
		// nothing held by an earlier test's instance carries over.
		Field instance = UserEventManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		events = UserEventManager.getSingleInstance();
		adConfig(CONFIG);
	}

	private void adConfig(String config) {
		app().getSharedPreferences(AdsPrefersUtils.PREFERENCES, Context.MODE_PRIVATE).edit().putString("key_ini_ad_config", config).apply();
	}

	/** Starts as if the first run was that many days ago. */
	private void firstRunDaysAgo(int days) {
		// The long literal keeps days × 86400000 from overflowing int. One day back gives the same
		// clock time yesterday.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - days * 86400000L));
		AdsPrefers.setStringByKey(app(), UserEventManager.FIRST_INSTALL_DATE, date);
		KKApplication.init();
	}

	@Test
	public void initSetsUpAnalyticsWithChannelAndReadsAdConfig() {
		firstRunDaysAgo(1);
		assertEquals(Collections.singletonList("init hw_qm_app http://analytics.example/"), logs("ThinkingData"));
		assertEquals(Collections.singletonList("init hw_qm_reyun_key hw_qm"), logs("Reyun"));
		events.differentAdECpm("1.5");
		// 1.5 reaches the threshold on the day after the first run, so the event goes to Reyun and
		// is tracked in ThinkingData.
		assertEquals(Arrays.asList("init hw_qm_reyun_key hw_qm", "event next_day_arpu"), logs("Reyun"));
		assertEquals("hw_qm_app track next_day_arpu", logs("ThinkingData").get(1));
		events.differentAdECpm("1.5");
		events.initData(app());
		events.differentAdECpm("1.5");
		// Later amounts, even after initData, add no second event: the log still holds just the
		// init line and one event.
		assertEquals(2, logs("Reyun").size());
	}

	@Test
	public void totalsAddUpAndPersistAndTheEventWaitsForTheArpu() {
		firstRunDaysAgo(1);
		events.differentAdECpm("0.5");
		events.differentAdECpm("0.25");
		// Amounts are summed and stored as a string: 0.5 + 0.25 gives "0.75". That is below 1.5,
		// so only the init line is logged.
		assertEquals("0.75", AdsPrefers.getStringByKey(app(), UserEventManager.AD_TOTAL_ECPM));
		assertEquals(1, logs("Reyun").size());
		events.initData(app());
		events.differentAdECpm("0.75");
		// initData keeps the stored total, so another 0.75 reaches 1.5 and the event is sent.
		assertEquals("1.5", AdsPrefers.getStringByKey(app(), UserEventManager.AD_TOTAL_ECPM));
		assertEquals("event next_day_arpu", logs("Reyun").get(1));
	}

	@Test
	public void otherFirstRunDaysAndBadConfigSendNothing() throws Exception {
		firstRunDaysAgo(0);
		events.differentAdECpm("5");
		firstRunDaysAgo(2);
		events.differentAdECpm("5");
		// Day 0 and day 2 send nothing even for 5. The two lines are the two init calls.
		assertEquals(2, logs("Reyun").size());
		storeAdConfig();
		adConfig("{remoteConfig");
		firstRunDaysAgo(1);
		events.differentAdECpm("5");
		// A malformed config throws nothing out and sends no event. The third line comes from the
		// third init.
		assertEquals(3, logs("Reyun").size());
		assertFalse(logs("Reyun").contains("event next_day_arpu"));
	}

	@Test
	public void differentDaysCountsCalendarDaysAcrossYearsAndLeapYears() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		// Counts calendar days. 2024 and 2000 are leap years (366 days), 1900 is not, and March
		// 2000 to March 2001 passes no 29 February (365).
		assertEquals(1, events.differentDays(format.parse("2023-12-31"), format.parse("2024-01-01")));
		assertEquals(366, events.differentDays(format.parse("2024-01-01"), format.parse("2025-01-01")));
		assertEquals(366, events.differentDays(format.parse("2000-01-01"), format.parse("2001-01-01")));
		assertEquals(365, events.differentDays(format.parse("1900-01-01"), format.parse("1901-01-01")));
		assertEquals(365, events.differentDays(format.parse("2000-03-01"), format.parse("2001-03-01")));
	}

	@Test
	public void libraryHelpers() throws Exception {
		assertEquals("hw_qm", KKApplication.getChannelName(app(), "CHANNEL_NAME"));
		assertNull(KKApplication.getChannelName(app(), "MISSING"));
		// The calling process is the app's main one, named after the package.
		assertEquals(app().getPackageName(), KKApplication.getProcessName(app(), Process.myPid()));
		assertFalse(KKApplication.hasUnityGameDb());
		File db = new File(app().getExternalFilesDir(null), "gamedb/db_user.dat");
		// Both must succeed on a fresh directory. The check looks for gamedb/db_user.dat under the
		// external files dir.
		assertTrue(db.getParentFile().mkdirs() && db.createNewFile());
		assertTrue(KKApplication.hasUnityGameDb());
		SPFUtils.setOppoHasAdjust(app(), true);
		assertTrue(SPFUtils.getOppoHasAdjust(app()));
		assertFalse(SPFUtils.getShowPermission(app()));
	}
}
