/*
 * Runs a hangman round on the current question. onViewCreated paints the header, the question and
 * the image, builds an OrderedWord from the solution worked out from the image name, and lays out
 * one button per letter. Each press disables its button and asks the OrderedWord to fill that
 * letter. A positive count turns the button green and repaints the word; otherwise the button
 * turns red and the activity records a fail. When the word is complete, the activity gets the
 * success, and it gets the solution and images only outside real-time games.
 */
package es.av.quizPlatform.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import es.av.quizPlatform.base.ProgressiveImageHangmanQuestion;
import es.av.quizPlatform.util.Game;
import es.av.quizPlatform.util.GameRealTime;

/**
 * Hangman: the name is shown as blanks (spaces shown) under the progressive image, with one
 * button per letter. A letter of the name fills every place it stands in; a letter not in it is
 * a fail; the full name is the success.
 */
public class ProgressiveImageHangmanFragment extends ProgressiveImageDiscoverSolutionFragment {

	private static final int LETTERS_PER_ROW = 7;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_imagehangmansolution, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setBackground(R.id.layoutParent);
		numberSplits = ImageTiles.levelSplits();

		ProgressiveImageHangmanQuestion quest = (ProgressiveImageHangmanQuestion) Game.getInstance().getCurrentQuestion();
		printHeader(quest.getHeader());
		printQuestion(quest.getQuestion());
		loadImage(quest.getImage());
		orderedWord = new OrderedWord(calculateSolutionSentence(quest.getImage()));
		paintOrderedWord(0);
		paintLetters();
	}

	/**
	 * Rows of letter buttons A to Z in tableLetters.
	 */
	private void paintLetters() {
		TableLayout table = (TableLayout) getView().findViewById(R.id.tableLetters);
		// Clearing first means a repaint does not stack a second set of rows.
		table.removeAllViews();
		TableRow row = null;
		for (char letter = 'A'; letter <= 'Z'; letter++) {
			// With 7 letters per row, A, H, O and V open new rows (offsets 0, 7, 14 and 21), so
			// there are three rows of 7 and a last row of 5, V to Z.
			if ((letter - 'A') % LETTERS_PER_ROW == 0) {
				row = new TableRow(getActivity());
				table.addView(row);
			}
			Button btn = new Button(getActivity());
			btn.setText("" + letter);
			// The tag holds the letter as a Character, and pressedLetter reads it back.
			btn.setTag(Character.valueOf(letter));
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pressedLetter((Button) v);
				}
			});
			row.addView(btn);
		}
	}

	private void pressedLetter(Button btn) {
		ProgressiveImageHangmanQuestion quest = (ProgressiveImageHangmanQuestion) Game.getInstance().getCurrentQuestion();
		// Disabling first means each letter can be tried only once, so it can neither fail nor
		// fill twice.
		btn.setEnabled(false);
		if (orderedWord.fillChar((Character) btn.getTag()) > 0) {
			btn.setBackgroundColor(Color.GREEN);
			if (orderedWord.isFinal()) {
				paintOrderedWord(1);
				// A real-time game is told of the success without the solution text or images.
				if (Game.getInstance() instanceof GameRealTime)
					((QuestionActivity) getActivity()).successOption(false, null, null, null);
				else
					((QuestionActivity) getActivity()).successOption(true, completeSolutionWithSpaces, fullImage, quest.getImage());
			} else {
				paintOrderedWord(0);
			}
		} else {
			btn.setBackgroundColor(Color.RED);
			((QuestionActivity) getActivity()).failOption();
		}
	}
}
