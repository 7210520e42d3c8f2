/*
 * Shows an image question with text options. Outside real-time games it first asks
 * AleatoryImageInFolderCtrl to fill the question's options; in real time they arrive with the
 * question. It then prints the header and question, decodes the drawable named by the question,
 * shows it whole and paints one button per option. Each button is labelled with the game
 * activity's string resource named by the option text. fullImage is shared between fillQuestion
 * and rightOption, so a right answer outside real time can hand the image to the success dialog.
 */
package es.av.quizPlatform.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import es.av.quizPlatform.base.AleatoryImageInFolderQuestion;
import es.av.quizPlatform.base.Option;
import es.av.quizPlatform.ctrl.AleatoryImageInFolderCtrl;
import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.Game;
import es.av.quizPlatform.util.GameRealTime;

/**
 * Shows the image of the right option and one text button per option, labelled with the string
 * resource named as the option; the options come from AleatoryImageInFolderCtrl.
 */
public class AleatoryImageInFolderFragment extends MultipleTextChoiceFragment {

	/**
	 * Set by fillQuestion and passed on by rightOption; it stays null until the question has been
	 * filled.
	 */
	protected Bitmap fullImage = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_aleatoryimageinfolder, container, false);
	}

	@Override
	protected void fillQuestion() {
		AleatoryImageInFolderQuestion quest = (AleatoryImageInFolderQuestion) Game.getInstance().getCurrentQuestion();
		try {
			// In real time the options come with the question.
			if (!(Game.getInstance() instanceof GameRealTime)) {
				AleatoryImageInFolderCtrl.getInstance().fill(quest);
			}
		} catch (Exception e) {
			// When filling fails the screen shows only this toast, and the return leaves the
			// texts, image and buttons unset.
			Toast.makeText(getActivity(), "Unable to load......" + e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		printTexts(quest.getHeader(), quest.getQuestion());
		// ImageTiles.decode throws if no drawable has this name, because the resource id is then
		// 0.
		fullImage = ImageTiles.decode(getResources(), getActivity().getPackageName(), quest.getImg());
		showImage((ImageView) getView().findViewById(R.id.imgQuestion));
		paintOptions(quest.getOptionList());
	}

	protected void showImage(ImageView img) {
		img.setImageBitmap(fullImage);
	}

	@Override
	protected String getLabel(Option option) {
		// getIdentifier gives 0 when the game has no string of that name, and getString then
		// throws.
		int idName = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier(option.getText(), "string", Configuration.getInstance().getActivityReferenceGame().getPackageName());
		return Configuration.getInstance().getActivityReferenceGame().getString(idName);
	}

	@Override
	protected Option getOptionById(int id) {
		// Looks the option up through the question's option list instead of asking the question,
		// as the base class does.
		return ((AleatoryImageInFolderQuestion) Game.getInstance().getCurrentQuestion()).getOptionList().getOptionById(id);
	}

	@Override
	protected void rightOption(Option option) {
		Log.i(Configuration.TAG, "Right option " + option.getText());
		// A real-time game gets no label, image or name, so no success dialog data is passed.
		if (Game.getInstance() instanceof GameRealTime) {
			((QuestionActivity) getActivity()).successOption(false, null, null, null);
		} else {
			((QuestionActivity) getActivity()).successOption(true, getLabel(option), fullImage, option.getText());
		}
	}
}
