package es.av.quizPlatform.activity;

import android.graphics.Color;
import android.view.View;

import es.av.quizPlatform.base.ImageWithMultipleTextChoiceQuestion;
import es.av.quizPlatform.base.Option;
import es.av.quizPlatform.util.Game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Image question whose options are shown shuffled and must be tapped in the order of the
 * question file: each right tap turns green, a tap out of order turns red and fails, and the
 * last right tap is the success.
 */
public class OrderImageWithMultipleTextChoiceFragment extends ImageWithMultipleTextChoiceFragment {

	/**
	 * Index, in the question's order, of the option to tap next.
	 */
	private int nextOption = 0;

	@Override
	protected List<Option> getOptionsInScreen(List<Option> options) {
		List<Option> shuffled = new ArrayList<Option>(options);
		Collections.shuffle(shuffled);
		return shuffled;
	}

	@Override
	protected void checkAnswer(View view) {
		ImageWithMultipleTextChoiceQuestion quest = (ImageWithMultipleTextChoiceQuestion) Game.getInstance().getCurrentQuestion();
		List<Option> options = quest.getOptionList();
		if (options.get(nextOption).getId() == (Integer) view.getTag()) {
			view.setBackgroundColor(Color.GREEN);
			view.setEnabled(false);
			nextOption++;
			if (nextOption == options.size()) {
				StringBuilder title = new StringBuilder();
				for (Option option : options) {
					title.append(title.length() > 0 ? ", " : "").append(option.getText());
				}
				((QuestionActivity) getActivity()).successOption(true, title.toString(),
						ImageTiles.decode(getResources(), getActivity().getPackageName(), quest.getImage()), quest.getImage());
			}
		} else {
			view.setBackgroundColor(Color.RED);
			((QuestionActivity) getActivity()).failOption();
		}
	}
}
