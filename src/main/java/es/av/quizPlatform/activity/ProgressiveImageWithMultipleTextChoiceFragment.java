/*
 * Reveals the image of a text-choice question a tile at a time. After the parent builds its view,
 * the question's image is decoded and cut into ImageTiles using the level's split count. Each
 * paintAdditionalInfo call then shows the bitmap that revealTile returns.
 */
package es.av.quizPlatform.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import es.av.quizPlatform.base.ImageWithMultipleTextChoiceQuestion;
import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.Game;

/**
 * Image question with text options where the image appears tile by tile, one tile on each clock
 * tick, as in AleatoryImageInFolderImageFragment.
 */
public class ProgressiveImageWithMultipleTextChoiceFragment extends ImageWithMultipleTextChoiceFragment {

	private ImageTiles tiles = null;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ImageWithMultipleTextChoiceQuestion quest = (ImageWithMultipleTextChoiceQuestion) Game.getInstance().getCurrentQuestion();
		tiles = new ImageTiles(ImageTiles.decode(getResources(), getActivity().getPackageName(), quest.getImage()), ImageTiles.levelSplits());
	}

	@Override
	public void paintAdditionalInfo() {
		try {
			ImageView img = (ImageView) getView().findViewById(R.id.imgQuestion);
			img.setImageBitmap(tiles.revealTile());
			img.invalidate();
		} catch (Exception e) {
			Log.i(Configuration.TAG, "Exception painting image " + e);
		}
	}
}
