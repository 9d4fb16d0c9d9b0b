/*
 * Tints the given image and plays a click when a press starts, then removes the tint on release or
 * cancel. The image it tints is passed in separately from the view that receives the touch.
 */
package com.cytano.kidapps.global.kidsgamecore.mainmenu;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cytano.kidapps.global.utils.manager.SoundsManager;

/**
 * Shows a button highlighted, with a click sound, while it is pressed. The touch is not consumed,
 * so the click still reaches the button's OnClickListener.
 */
public class ButtonHighlighterOnTouchListener implements View.OnTouchListener {

	/**
	 * White at alpha 110 of 255; SRC_ATOP paints it only over the image's non-transparent pixels.
	 */
	private static final int HIGHLIGHT = Color.argb(110, 255, 255, 255);
	private final ImageView mImage;

	public ButtonHighlighterOnTouchListener(ImageView image) {
		mImage = image;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mImage.setColorFilter(HIGHLIGHT, PorterDuff.Mode.SRC_ATOP);
			SoundsManager.playClick(view.getContext());
			break;
		case MotionEvent.ACTION_UP:
		// Cancel also clears the tint, so the tint doesn't stay when a parent takes the gesture
		// away.
		case MotionEvent.ACTION_CANCEL:
			mImage.clearColorFilter();
			break;
		}
		return false;
	}
}
