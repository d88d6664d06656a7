/*
 * Drawable whose behavior is picked by kind. Kind 0 paints layers taken from an ActionBarContainer
 * target. Any other kind hands the canvas to a CanvasPainter target. setAlpha and setColorFilter
 * ignore their arguments for every kind, and getOpacity returns 0 for every kind.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

public final class SwitchableDrawable extends Drawable {

	public SwitchableDrawable(int i, Object obj) {
		this.kind = i;
		this.target = obj;
	}

	@Override
	public final void setAlpha(int alpha) {
		switch (kind) {
			case 1:
				break;
			default:
				break;
		}
	}

	@Override
	public final void setColorFilter(ColorFilter colorFilter) {
		switch (kind) {
			case 1:
				break;
			default:
				break;
		}
	}

	@Override
	public final void draw(Canvas canvas) {
		switch (kind) {
			case 0:
				Drawable drawable;
				ActionBarContainer actionBarContainer = (ActionBarContainer) this.target;
				// When U is set, only T is drawn. Otherwise R is drawn first, and S is drawn over
				// it only when V is also set. A null drawable is skipped in either case.
				if (actionBarContainer.U) {
					drawable = actionBarContainer.T;
					if (drawable != null) {
						drawable.draw(canvas);
					}
				} else {
					drawable = actionBarContainer.R;
					if (drawable != null) {
						drawable.draw(canvas);
					}
					drawable = actionBarContainer.S;
					if (drawable != null && actionBarContainer.V) {
						drawable.draw(canvas);
					}
				}
				break;
			default:
				((CanvasPainter) this.target).paint(canvas);
				break;
		}
	}

	@Override
	public final int getOpacity() {
		switch (kind) {
			default:
				return 0;
		}
	}

	@Override
	public void getOutline(Outline outline) {
		switch (kind) {
			case 0:
				ActionBarContainer actionBarContainer = (ActionBarContainer) this.target;
				// The outline follows the same choice as draw: T when U is set, otherwise R. S
				// never affects the outline.
				if (actionBarContainer.U) {
					if (actionBarContainer.T != null) {
						actionBarContainer.T.getOutline(outline);
					}
				} else {
					Drawable drawable = actionBarContainer.R;
					if (drawable != null) {
						drawable.getOutline(outline);
					}
				}
				return;
			default:
				// Every kind other than 0 falls back to Drawable's default outline.
				super.getOutline(outline);
				return;
		}
	}

	private final void applyShadowFilter(ColorFilter filter) {
		return;
	}

	private final void applyTintFilter(ColorFilter filter) {
		return;
	}

	private final void applyLevel(int level) {
		return;
	}

	private final void applyAlpha(int alpha) {
		return;
	}

	public final int kind;
	public final Object target;
}
