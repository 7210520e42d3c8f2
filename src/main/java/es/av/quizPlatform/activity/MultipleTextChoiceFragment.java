package es.av.quizPlatform.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.av.quizPlatform.base.MultipleTextChoiceQuestion;
import es.av.quizPlatform.base.Option;
import es.av.quizPlatform.util.Game;

import java.util.List;

/**
 * Question with a header, a question text and one button per option; the buttons carry the
 * Integer option id as tag.
 */
public class MultipleTextChoiceFragment extends QuestionFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_multipletextchoice, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setBackground(R.id.layoutParent);
		fillQuestion();
	}

	protected void fillQuestion() {
		MultipleTextChoiceQuestion quest = (MultipleTextChoiceQuestion) Game.getInstance().getCurrentQuestion();
		printTexts(quest.getHeader(), quest.getQuestion());
		paintOptions(getOptionsInScreen(quest.getOptionList()));
	}

	protected void printTexts(String header, String question) {
		((TextView) getView().findViewById(R.id.lblHeader)).setText(header);
		((TextView) getView().findViewById(R.id.lblQuestion)).setText(question);
	}

	/**
	 * The options in the order they are shown.
	 */
	protected List<Option> getOptionsInScreen(List<Option> options) {
		return options;
	}

	/**
	 * The text of an option's button.
	 */
	protected String getLabel(Option option) {
		return option.getText();
	}

	/**
	 * Replaces whatever tableButtons holds with one button per option.
	 */
	protected void paintOptions(List<Option> options) {
		ViewGroup buttons = (ViewGroup) getView().findViewById(R.id.tableButtons);
		buttons.removeAllViews();
		for (Option option : options) {
			Button btn = new Button(getActivity());
			btn.setText(getLabel(option));
			// checkAnswer reads this tag back as an Integer option id.
			btn.setTag(Integer.valueOf(option.getId()));
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkAnswer(v);
				}
			});
			buttons.addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	protected Option getOptionById(int id) {
		return ((MultipleTextChoiceQuestion) Game.getInstance().getCurrentQuestion()).getOptionById(id);
	}

	/**
	 * A right option turns green and succeeds; a wrong one turns red, is disabled and fails.
	 */
	protected void checkAnswer(View view) {
		Option optionSelected = getOptionById((Integer) view.getTag());
		if (optionSelected.isCorrect()) {
			view.setBackgroundColor(Color.GREEN);
			rightOption(optionSelected);
		} else {
			view.setBackgroundColor(Color.RED);
			view.setEnabled(false);
			((QuestionActivity) getActivity()).failOption();
		}
	}

	/**
	 * A text question has no image to show, so it moves on without the success dialog.
	 */
	protected void rightOption(Option option) {
		((QuestionActivity) getActivity()).successOption();
	}

	/**
	 * A text question has nothing to paint on each tick.
	 */
	@Override
	public void paintAdditionalInfo() {
	}
}
