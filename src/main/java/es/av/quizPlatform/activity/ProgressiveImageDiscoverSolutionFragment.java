package es.av.quizPlatform.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.Util;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Base of the screens where the player discovers the name of a progressively shown image: the
 * header and question, the image uncovered tile by tile on each clock tick, and the word being
 * built (an OrderedWord) painted in lineaLayoutSolution.
 */
public abstract class ProgressiveImageDiscoverSolutionFragment extends QuestionFragment {

	/**
	 * The image is cut into numberSplits by numberSplits tiles; it must be set before loadImage.
	 */
	int numberSplits = 1;
	OrderedWord orderedWord = null;
	/**
	 * Listener of every slot of the painted word; slots holding a letter carry its uid as tag.
	 */
	View.OnClickListener handlerOrdered = null;
	/**
	 * The solution as the string resource gives it, spaces included.
	 */
	String completeSolutionWithSpaces = null;
	Bitmap fullImage = null;
	private ImageTiles tiles = null;

	protected void printHeader(String header) {
		TextView headerText = (TextView) getView().findViewById(R.id.lblHeader);
		headerText.setText(header);
	}

	protected void printQuestion(String question) {
		TextView questText = (TextView) getView().findViewById(R.id.lblQuestion);
		questText.setText(question);
	}

	/**
	 * Decodes the image and shows it blank; paintAdditionalInfo uncovers it tile by tile.
	 */
	protected void loadImage(String imageName) {
		fullImage = ImageTiles.decode(getResources(), getActivity().getPackageName(), imageName);
		tiles = new ImageTiles(fullImage, numberSplits);
		ImageView img = (ImageView) getView().findViewById(R.id.imgQuestion);
		img.setImageBitmap(Bitmap.createBitmap(fullImage.getWidth(), fullImage.getHeight(), Bitmap.Config.ARGB_8888));
	}

	/**
	 * The solution is the game's string resource named as the image; it is kept with its spaces,
	 * and returned in upper case.
	 */
	protected String calculateSolutionSentence(String imageName) {
		int idName = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier(imageName, "string", Configuration.getInstance().getActivityReferenceGame().getPackageName());
		completeSolutionWithSpaces = Configuration.getInstance().getActivityReferenceGame().getString(idName);
		return completeSolutionWithSpaces.toUpperCase();
	}

	/**
	 * The side in pixels of a letter cell when the screen width holds that many cells.
	 */
	protected int getSquareSize(int cells) {
		return getResources().getDisplayMetrics().widthPixels / cells;
	}

	/**
	 * Paints the word: mode 0 plain, 1 green (right), 2 red (wrong). Empty slots show "_" and carry
	 * no tag; spaces of the solution show as gaps.
	 */
	protected void paintOrderedWord(int mode) {
		LinearLayout layout = (LinearLayout) getView().findViewById(R.id.lineaLayoutSolution);
		layout.removeAllViews();
		int size = getSquareSize(Math.max(10, orderedWord.chars.size()));
		for (OrderedChar oc : orderedWord.chars) {
			TextView text = new TextView(getActivity());
			text.setGravity(Gravity.CENTER);
			text.setMinWidth(size);
			text.setMinHeight(size);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 2);
			text.setTextColor(Color.BLACK);
			if (oc.isSpace()) {
				text.setText(" ");
			} else {
				text.setText(oc.character == 0 ? "_" : "" + oc.character);
				text.setTag(oc.uid);
				text.setOnClickListener(handlerOrdered);
				GradientDrawable gd = new GradientDrawable();
				gd.setColor(mode == 1 ? Color.GREEN : (mode == 2 ? Color.RED : Color.WHITE));
				gd.setCornerRadius(5);
				gd.setStroke(1, 0xFF000000);
				text.setBackgroundDrawable(gd);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(2, 0, 2, 0);
			layout.addView(text, params);
		}
		layout.invalidate();
	}

	/**
	 * Uncovers one more tile of the image on each clock tick.
	 */
	@Override
	public void paintAdditionalInfo() {
		try {
			if (tiles != null) {
				ImageView img = (ImageView) getView().findViewById(R.id.imgQuestion);
				img.setImageBitmap(tiles.revealTile());
				img.invalidate();
			}
		} catch (Exception e) {
			Log.i(Configuration.TAG, "Exception painting image " + e);
		}
	}

	/**
	 * The word the player builds: one slot per character of the solution; spaces are fixed.
	 */
	static class OrderedWord {
		private final String solution;
		final ArrayList<OrderedChar> chars = new ArrayList<OrderedChar>();

		OrderedWord(String solution) {
			this.solution = solution.toUpperCase();
			for (int i = 0; i < this.solution.length(); i++) {
				chars.add(new OrderedChar(this.solution.charAt(i)));
			}
		}

		OrderedChar getByUid(String uid) {
			for (OrderedChar oc : chars) {
				if (uid.equals(oc.uid)) {
					return oc;
				}
			}
			return null;
		}

		/**
		 * Empties the slot of that letter.
		 */
		void pressedOrderedChar(OrderedChar oc) {
			if (oc != null) {
				oc.character = 0;
				oc.uid = null;
			}
		}

		boolean isFull() {
			for (OrderedChar oc : chars) {
				if (!oc.isSpace() && oc.character == 0) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Puts the pool letter in the first empty slot; true when the word becomes full.
		 */
		boolean addUnOrderedChar(UnOrderedChar uoc) {
			for (OrderedChar oc : chars) {
				if (!oc.isSpace() && oc.character == 0) {
					oc.character = uoc.getCharacter();
					oc.uid = uoc.getUid();
					break;
				}
			}
			return isFull();
		}

		/**
		 * Fills every slot where the letter stands in the solution; gives how many it filled.
		 */
		int fillChar(char character) {
			int filled = 0;
			for (OrderedChar oc : chars) {
				if (oc.solutionChar == Character.toUpperCase(character) && oc.character == 0) {
					oc.character = oc.solutionChar;
					filled++;
				}
			}
			return filled;
		}

		/**
		 * True when the word holds the solution.
		 */
		boolean isFinal() {
			StringBuilder word = new StringBuilder();
			for (OrderedChar oc : chars) {
				word.append(oc.isSpace() ? ' ' : oc.character);
			}
			return solution.equals(word.toString());
		}
	}

	/**
	 * One slot of the word: the letter put in it (0 when empty) and the uid of the pool letter it
	 * came from.
	 */
	static class OrderedChar {
		private final char solutionChar;
		char character = 0;
		String uid = null;

		OrderedChar(char solutionChar) {
			this.solutionChar = solutionChar;
		}

		boolean isSpace() {
			return solutionChar == ' ';
		}
	}

	/**
	 * The pool of letters: the solution's letters plus random letters up to
	 * UNORDERED_CHARS_LENGTH, shuffled.
	 */
	static class UnOrderedChars {
		private final ArrayList<UnOrderedChar> chars = new ArrayList<UnOrderedChar>();

		UnOrderedChars(String solution) {
			ArrayList<Character> letters = new ArrayList<Character>();
			for (char c : solution.toUpperCase().toCharArray()) {
				if (c != ' ') {
					letters.add(c);
				}
			}
			while (letters.size() < ProgressiveImageWriteSolutionFragment.UNORDERED_CHARS_LENGTH) {
				letters.add((char) ('A' + Util.random(26)));
			}
			Collections.shuffle(letters);
			for (int i = 0; i < letters.size(); i++) {
				chars.add(new UnOrderedChar("u" + i, letters.get(i)));
			}
		}

		/**
		 * The first visible pool letter with that character, or null.
		 */
		UnOrderedChar getUnOrderedCharByChar(char character) {
			for (UnOrderedChar uoc : chars) {
				if (!uoc.isHidden() && uoc.getCharacter() == character) {
					return uoc;
				}
			}
			return null;
		}

		UnOrderedChar getByUid(String uid) {
			for (UnOrderedChar uoc : chars) {
				if (uoc.getUid().equals(uid)) {
					return uoc;
				}
			}
			return null;
		}

		/**
		 * The letter taken out of the word shows again in the pool.
		 */
		void pressedOrderedChar(String uid) {
			UnOrderedChar uoc = getByUid(uid);
			if (uoc != null) {
				uoc.setHidden(false);
			}
		}

		int getLength() {
			return chars.size();
		}

		UnOrderedChar getUnOrderedCharAt(int index) {
			return chars.get(index);
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			for (UnOrderedChar uoc : chars) {
				sb.append(uoc.isHidden() ? '_' : uoc.getCharacter());
			}
			return sb.toString();
		}
	}

	/**
	 * One pool letter; a hidden one stands in the word.
	 */
	static class UnOrderedChar {
		private final String uid;
		private final char character;
		private boolean hidden = false;

		UnOrderedChar(String uid, char character) {
			this.uid = uid;
			this.character = character;
		}

		String getUid() {
			return uid;
		}

		char getCharacter() {
			return character;
		}

		boolean isHidden() {
			return hidden;
		}

		void setHidden(boolean hidden) {
			this.hidden = hidden;
		}
	}
}
