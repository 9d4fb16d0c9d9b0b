package com.cytano.kidapps.global.kidsgamecore.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RelativeLayout;

import com.cytano.kidapps.global.kidsgamecore.secondmenu.SecondMenuScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {

	@Test
	public void playOpensTheGameTypesShareSendsTheLinkAndBackLeaves() {
		MainScreenActivity menu = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		RelativeLayout container = menu.findViewById(menu.getId("R.id.secondMenuContainer"));
		assertEquals(3, container.getChildCount());

		menu.findViewById(menu.getId("R.id.play_button")).performClick();
		assertEquals(SecondMenuScreenActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		ShareUtilTest.install(ShareUtil.sinaPackage, ShareUtil.sinaClassName);
		menu.findViewById(menu.getId("R.id.share_button")).performClick();
		Intent shared = shadowOf(menu).getNextStartedActivity();
		assertEquals(ShareUtil.sinaClassName, shared.getComponent().getClassName());
		String url = menu.getString(menu.getId("R.string.store_url"));
		assertEquals("Look at this game for kids: " + url + " (" + url + ")", shared.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("A game for kids", shared.getStringExtra(Intent.EXTRA_SUBJECT));

		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}
}
