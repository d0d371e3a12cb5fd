/*
 * Draws one row of chairs as a horizontal layout: the row label, one leading space block, then for
 * each chair any gap blocks configured before it and a ChairButton. Sizes scale with screen height
 * times ratio. Instances come only from getInstance, and getView returns null until drawChairline
 * has run.
 */
package com.calbelor.zirbana.payment.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbelor.zirbana.payment.models.hall.Chair;
import com.calbelor.zirbana.payment.models.hall.ChairsLine;
import com.calbelor.zirbana.payment.models.hall.Space;
import com.calbelor.zirbana.payment.views.ChairButton;
import com.calbelor.zirbana.payment.views.SpaceBlock;

public class TiwallChairsLine extends ChairsLine {
	private LinearLayout lineLayout;
	private TextView lineText;

	private TiwallChairsLine() {
	}

	public static TiwallChairsLine getInstance() {
		return new TiwallChairsLine();
	}

	public View getView() {
		return lineLayout;
	}

	@Override
	public void drawChairline(Context context, double ratio) {
		// context must be an Activity or this cast throws ClassCastException.
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		int screenHeight = size.y;
		// Integer casts truncate: with height 1920 and ratio 0.5, chairSize is 48 and spaceSize is
		// 1920*0.5/25 = 38.4, truncated to 38.
		int chairSize = (int) (screenHeight * ratio / 20);
		int spaceSize = (int) (screenHeight * ratio / 25);
		lineLayout = new LinearLayout(context);
		lineLayout.setOrientation(LinearLayout.HORIZONTAL);
		lineLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		lineText = new TextView(context);
		lineText.setText(line);
		lineText.setGravity(Gravity.CENTER);

		lineLayout.addView(lineText);

		SpaceBlock spaceBlock = new SpaceBlock(context, spaceSize, chairSize);
		lineLayout.addView(spaceBlock);

		for (Chair chair : chairs) {
			for (Space space : spaces) {
				// A space whose position equals the chair number adds getSpaceInChairs blocks
				// before that chair; break keeps only the first match.
				if (space.getPosition() == chair.getNumber()) {
					for (int i = 0; i < space.getSpaceInChairs(); i++) {

						spaceBlock = new SpaceBlock(context, spaceSize,
								chairSize);
						lineLayout.addView(spaceBlock);
					}
					break;
				}
			}

			// The callbacks are empty, so this line is not notified when a chair is selected or
			// unselected.
			ChairButton chairButton = new ChairButton(context,
					chair.getState(), chair.getNumber(),
					new OnSelectCallback() {
						public void onUnselect() {
						}

						public void onSelect() {
						}
					}, chairSize, chairSize);
			chairButton.setGravity(Gravity.CENTER);
			lineLayout.addView(chairButton);

		}
	}

}
