/*
 * Checks the text FlurryHelper hands to FlurryAgent. FlurryAgent writes each event as one line,
 * and Host.analytics() returns those lines, so the expected strings are exactly those lines.
 */
package com.cytano.kidapps.global.utils.statistics;

import static org.junit.Assert.assertEquals;

import com.cytano.kidapps.global.kidsgamecore.Host;

import java.util.Collections;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlurryHelperTest {

	@Test
	public void eventNamesFollowTheScreenEventAndObject() {
		FlurryHelper.addLog("Main", "Clicked", "Button");
		FlurryHelper.addLog("Main", "Showed", "Button");
		FlurryHelper.addLog("Main", "Send Shared Email", "Weibo");
		FlurryHelper.addLog("Main", "Send Shared Email");

		// The object is dropped for a Showed event, a Send Shared Email event puts it under
		// Details, and every event is timed.
		assertEquals("event Screen:Main; Event:Clicked; Object:Button (timed)\n"
				+ "event Screen:Main; Event:Showed (timed)\n"
				+ "event Screen:Main; Event:Send Shared Email; Details: Weibo (timed)\n"
				+ "event Screen:Main; Event:Send Shared Email (timed)\n", Host.analytics());
	}

	@Test
	public void parametersReachTheAnalyticsAndTheLastOfANameWins() {
		Map<String, String> params = FlurryHelper.getParams(new BasicNameValuePair("Type", "1"),
				new BasicNameValuePair("Type", "2"));
		FlurryHelper.addLog("Game Types", "Clicked", "Board", params);

		// Two pairs named Type leave a single entry holding the later value.
		assertEquals(Collections.singletonMap("Type", "2"), params);
		assertEquals("event Screen:Game Types; Event:Clicked; Object:Board {Type=2} (timed)\n", Host.analytics());
	}
}
