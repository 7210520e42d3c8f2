/*
 * Hides the question image under a grey bitmap of the same size and uncovers it where the finger
 * moves. Each touch event passes its batched historical points and its current point to scratch.
 * scratch maps each point into image pixels and copies a square of fullImage onto the cover.
 */
package es.av.quizPlatform.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Like AleatoryImageInFolderFragment, but the image lies under a grey cover that the player's
 * finger scratches away.
 */
public class ScratchImageFragment extends AleatoryImageInFolderFragment {

	private Bitmap coveredImage = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_scratchimage, container, false);
	}

	@Override
	protected void showImage(final ImageView img) {
		coveredImage = Bitmap.createBitmap(fullImage.getWidth(), fullImage.getHeight(), Bitmap.Config.ARGB_8888);
		coveredImage.eraseColor(Color.GRAY);
		img.setImageBitmap(coveredImage);
		img.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Historical points are the moves batched into this event, and skipping them would
				// leave gaps along a fast swipe.
				for (int i = 0; i < event.getHistorySize(); i++) {
					scratch(img, event.getHistoricalX(i), event.getHistoricalY(i));
				}
				scratch(img, event.getX(), event.getY());
				img.invalidate();
				// Returning true keeps the move events of the gesture coming to this listener.
				return true;
			}
		});
	}

	/**
	 * Uncovers a square around the touched point, mapped from view to image pixels.
	 */
	private void scratch(ImageView img, float x, float y) {
		// Taking off the padding and applying the inverted image matrix turns view coordinates
		// into drawable coordinates.
		float[] point = new float[] { x - img.getPaddingLeft(), y - img.getPaddingTop() };
		Matrix inverse = new Matrix();
		img.getImageMatrix().invert(inverse);
		inverse.mapPoints(point);
		// The drawable may be scaled for the screen density.
		float scale = coveredImage.getWidth() / (float) Math.max(1, img.getDrawable().getIntrinsicWidth());
		// For a 400x300 image the radius is 30, so a 60x60 square starting at (cx-30, cy-30) is
		// uncovered; the floor of 1 keeps the radius positive for images under 10 pixels wide.
		int radius = Math.max(1, Math.min(coveredImage.getWidth(), coveredImage.getHeight()) / 10);
		int cx = (int) (point[0] * scale);
		int cy = (int) (point[1] * scale);
		ImageTiles.copy(fullImage, coveredImage, cx - radius, cy - radius, 2 * radius, 2 * radius);
	}
}
