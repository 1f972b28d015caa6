/*
 * Shrinks the button's text one pixel at a time, measuring the label with a copy of the button's
 * paint, until it fits the width left between the compound paddings or reaches 8 sp. The check
 * runs on every size change and always starts from the current size, so it can only keep or lower
 * it.
 */
package com.solvovel.margergesassiut;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * A Button that shrinks its text until it fits on one line of its width.
 */
public class AutoResizeButton extends Button {

	private static final float MIN_TEXT_SIZE = 8;

	public AutoResizeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resizeText(w);
	}

	private void resizeText(int width) {
		int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (available <= 0) return;
		// The measuring is done on a copy so the button's own paint stays unchanged until the
		// final size is set.
		Paint paint = new Paint(getPaint());
		float size = getTextSize();
		float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE, getResources().getDisplayMetrics());
		paint.setTextSize(size);
		while (size > min && paint.measureText(getText().toString()) > available) {
			size -= 1;
			paint.setTextSize(size);
		}
		// The size is in pixels, so the unit is given explicitly; the plain setTextSize(float)
		// would read it as sp.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
