package es.av.quizPlatform.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import es.av.quizPlatform.ctrl.LevelsCtrl;
import es.av.quizPlatform.util.Game;
import es.av.quizPlatform.util.GameRealTime;
import es.av.quizPlatform.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The tile-by-tile reveal shared by the progressive screens: the image is cut into a
 * numberSplits by numberSplits grid and each clock tick copies one more tile, picked at random
 * among the hidden ones, into a blank image of the same size.
 */
class ImageTiles {

	private final Bitmap fullImage;
	private final Bitmap currentImage;
	private final int numberSplits;
	private final ArrayList<Integer> hiddenTiles = new ArrayList<Integer>();

	ImageTiles(Bitmap fullImage, int numberSplits) {
		this.fullImage = fullImage;
		this.numberSplits = Math.max(1, numberSplits);
		this.currentImage = Bitmap.createBitmap(fullImage.getWidth(), fullImage.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < this.numberSplits * this.numberSplits; i++) {
			hiddenTiles.add(i);
		}
	}

	/**
	 * Uncovers one more tile and returns the image shown so far. Once every tile is shown the
	 * image stays whole.
	 */
	Bitmap revealTile() {
		if (!hiddenTiles.isEmpty()) {
			int tile = hiddenTiles.remove(Util.random(hiddenTiles.size()));
			int posX = tile % numberSplits;
			int posY = tile / numberSplits;
			int sizeX = fullImage.getWidth() / numberSplits;
			int sizeY = fullImage.getHeight() / numberSplits;
			// The last column and row take the pixels left over by the integer division.
			int width = (posX == numberSplits - 1) ? fullImage.getWidth() - posX * sizeX : sizeX;
			int height = (posY == numberSplits - 1) ? fullImage.getHeight() - posY * sizeY : sizeY;
			copy(fullImage, currentImage, posX * sizeX, posY * sizeY, width, height);
		}
		return currentImage;
	}

	/**
	 * Copies a rectangle of pixels between two bitmaps of the same size; the part outside the
	 * image is dropped.
	 */
	static void copy(Bitmap from, Bitmap to, int x, int y, int width, int height) {
		int left = Math.max(0, x);
		int top = Math.max(0, y);
		int right = Math.min(from.getWidth(), x + width);
		int bottom = Math.min(from.getHeight(), y + height);
		if (right <= left || bottom <= top) {
			return;
		}
		int[] pixels = new int[(right - left) * (bottom - top)];
		from.getPixels(pixels, 0, right - left, left, top, right - left, bottom - top);
		to.setPixels(pixels, 0, right - left, left, top, right - left, bottom - top);
	}

	/**
	 * Decodes the drawable of that name in the given package, and closes its stream; a missing name
	 * gives an id of 0 and openRawResource throws.
	 */
	static Bitmap decode(Resources resources, String packageName, String imageName) {
		int idImg = resources.getIdentifier(imageName, "drawable", packageName);
		InputStream is = resources.openRawResource(idImg);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The split count of the image screens: 10 in real time, otherwise level id * 2 + 1, plus one
	 * once half of SUCCESS_PER_LEVEL successes are reached.
	 */
	static int levelSplits() {
		if (Game.getInstance() instanceof GameRealTime) {
			return 10;
		}
		return ((Game.getInstance().getLevel().getId() * 2) + 1) + (Game.getInstance().getLevel().getNumberOfSuccess() >= LevelsCtrl.SUCCESS_PER_LEVEL / 2 ? 1 : 0);
	}
}
