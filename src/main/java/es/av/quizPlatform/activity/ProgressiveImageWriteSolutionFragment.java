/*
 * Runs a question where the player rebuilds a hidden answer by tapping scrambled letter tiles,
 * which move into an ordered word that is then judged. onViewCreated sets the image split count,
 * builds the UnOrderedChars pool and the OrderedWord from one solution string, and wires two tap
 * handlers; both change those two shared objects and then repaint them. Outside real-time games,
 * vowel and consonant tips cost a life. Real-time games instead get the first third of the answer
 * placed automatically.
 */
package es.av.quizPlatform.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import es.av.quizPlatform.base.ProgressiveImageWriteSolutionQuestion;
import es.av.quizPlatform.ctrl.LevelsCtrl;
import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.Game;
import es.av.quizPlatform.util.GameRealTime;

public class ProgressiveImageWriteSolutionFragment extends ProgressiveImageDiscoverSolutionFragment {
	/**
	 * The pool is drawn as two rows of seven, and paintUnOrderedWord hard-codes indices 0 to 13,
	 * so changing this value alone does not change what is drawn.
	 */
	public static final int UNORDERED_CHARS_LENGTH = 14;
	private UnOrderedChars unOrderedChars;
	/**
	 * Must be assigned before the first paint, because paintUnOrderedLine attaches it to every
	 * visible tile.
	 */
	View.OnClickListener handlerUnOrdered = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_imagewritesolution, container, false);
		
		return view;
	}

	@Override
	public void onViewCreated (View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setBackground(R.id.layoutParent);
		
		// Real-time games use 10 splits. Otherwise the count rises by one once the level's
		// successes reach half of SUCCESS_PER_LEVEL; with several levels it also grows with the
		// level id, so id 2 gives 2*2+1 = 5 splits, or 6 past halfway.
		if(Game.getInstance() instanceof GameRealTime)
			this.numberSplits = 10;
		else
			if(Game.getInstance().isOnlyOneLevel()) { // Only vary between 5 and 6 splits
				this.numberSplits = 5 + ((Game.getInstance().getLevel().getNumberOfSuccess() < (LevelsCtrl.SUCCESS_PER_LEVEL/2)) ? 0 : 1);
			} else {
				this.numberSplits = ((Game.getInstance().getLevel().getId() * 2) + 1) + ((Game.getInstance().getLevel().getNumberOfSuccess() < (LevelsCtrl.SUCCESS_PER_LEVEL/2)) ? 0 : 1);
			}
		
		// A false game.time.enable, in any case, overrides every branch above with a single split;
		// a missing key defaults to true.
		String valueOptional = Configuration.getInstance().getPropertyValue("game.time.enable", "true");
		if(valueOptional.equalsIgnoreCase("false"))
			this.numberSplits = 1;

		ProgressiveImageWriteSolutionQuestion quest = (ProgressiveImageWriteSolutionQuestion)Game.getInstance().getCurrentQuestion();

		printHeader(quest.getHeader());
		printQuestion(quest.getQuestion());
		
		loadImage(quest.getImage());
		final String solution = calculateSolutionSentence(quest.getImage());
		
		// Unordered characters container
		unOrderedChars= new UnOrderedChars(solution);
		Log.i(Configuration.TAG, "UnOrderedChars " + unOrderedChars.toString());

		orderedWord = new OrderedWord(solution);
		
		// Unordered tiles carry their uid as the tag. Any exception from the cast or the move is
		// swallowed, so the tap is simply ignored.
		handlerUnOrdered = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String tag = (String)v.getTag(); // UniqueUnorderedChar
					pressedUnOrdered(tag);
				} catch (Exception e) {}
			}
		};

		// A tapped ordered tile goes back to the pool: both containers are updated by the same
		// uid, then both rows are repainted in neutral state 0.
		handlerOrdered = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = (String)v.getTag(); // UniqueOrderedChar
				if(!TextUtils.isEmpty(tag)) {					
					// Remove the pressed one from ordered and update unordered
					OrderedChar oc = orderedWord.getByUid(tag);
					orderedWord.pressedOrderedChar(oc);
					unOrderedChars.pressedOrderedChar(tag);
					
					// Repaint both words
					paintOrderedWord(0);
					paintUnOrderedWord();
				} else {
					Toast.makeText(Configuration.getInstance().getActivityReference(), "VACIO", Toast.LENGTH_SHORT).show();
				}
			}
		};
		paintOrderedWord(0);
		paintUnOrderedWord();
		
		View v = getView().findViewById(R.id.viewVowel);
		
		// Tip buttons are removed in real-time games; otherwise they are raised in their parent's
		// drawing order.
		if(Game.getInstance() instanceof GameRealTime ) {
			v.setVisibility(View.GONE);
		} else {
			v.bringToFront();
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Every non-vowel, spaces included, becomes " _ ", so "Ana" shows "A _ A".
					String vowels = solution.replaceAll("[^aeiouAEIOU]", " _ ");
					showDialogTip(vowels.toUpperCase());
				}
			});
		}
		
		v = getView().findViewById(R.id.viewConsonant);
		if(Game.getInstance() instanceof GameRealTime ) {
			v.setVisibility(View.GONE);
		} else {
			v.bringToFront();
			
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The mirror tip: vowels become " _ ", so "Ana" shows " _ N _ ". The life is
					// charged in showDialogTip.
					String consonants = solution.replaceAll("[aeiouAEIOU]", " _ ");
					showDialogTip(consonants.toUpperCase());
				}
			});
		}
		
		// If game is in real time... automatic help
		if(Game.getInstance() instanceof GameRealTime ) {
			try {
				if(this.completeSolutionWithSpaces != null && this.completeSolutionWithSpaces.length() > 1) {
					String solutionUppercase = this.completeSolutionWithSpaces.toUpperCase();
					int charsToDiscover = solutionUppercase.length() / 3;
					for(int index = 0; index < charsToDiscover; index++) {
						char ch = solutionUppercase.charAt(index);
						UnOrderedChar uoc = unOrderedChars.getUnOrderedCharByChar(ch);
						if (uoc != null)
							pressedUnOrdered(uoc.getUid());
					}
				}
			} catch (Exception e) {}
		}
		
	}
	
	/**
	 * Shared by the tap handler and the automatic help. A full ordered word accepts nothing more.
	 */
	private void pressedUnOrdered(String tag) {
		ProgressiveImageWriteSolutionQuestion quest = (ProgressiveImageWriteSolutionQuestion)Game.getInstance().getCurrentQuestion();
		if(orderedWord.isFull()) return;

		if(!TextUtils.isEmpty(tag)) {
			// Move it from unordered to ordered
			UnOrderedChar uoc = unOrderedChars.getByUid(tag);
			if (orderedWord.addUnOrderedChar(uoc)) {
				// Accepted and final ends the question: the word is painted green (state 1) and
				// success is reported, with nulls for real-time games and the solution and images
				// otherwise. Accepted but not final hides the tile, paints the word red (state 2)
				// and calls failOption.
				if (orderedWord.isFinal()) { // The game is correct
					// Paint the word in green
					paintOrderedWord(1);
					
					// Game finished!!
					if(Game.getInstance() instanceof GameRealTime ) 
						((QuestionActivity)this.getActivity()).successOption(false, null, null, null);
					else
						((QuestionActivity)this.getActivity()).successOption(true, this.completeSolutionWithSpaces, this.fullImage, quest.getImage());
				} else {
					// Fail
					uoc.setHidden(true);
				
					// Paint the word in red
					paintOrderedWord(2);
					paintUnOrderedWord();
					((QuestionActivity)this.getActivity()).failOption();
				}
			} else {
				// A rejected add still hides the tile, then repaints in neutral state with no
				// failure reported.
				uoc.setHidden(true);

				paintOrderedWord(0);
				paintUnOrderedWord();
			}
		} else {
			Toast.makeText(Configuration.getInstance().getActivityReference(), "VACIO", Toast.LENGTH_SHORT).show();
		}		
	}
	
	/**
	 * A tip needs at least two lives, so buying one never reaches zero: with 1 life only a toast
	 * shows, while 3 lives become 2 and the dialog opens. Only the OK button closes the dialog.
	 */
	private void showDialogTip(String trickDiscovered) {	
		if(Game.getInstance().getLifes() <= 1) {
			this.showGraphicalToast(getString(R.string.life_no_enough), R.drawable.ic_lifes);
			return;
		} else {
			Game.getInstance().setLifes(Game.getInstance().getLifes()-1);
		}
		 
		final Dialog dialog = new Dialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_showtip_writesolution);
        dialog.setTitle(R.string.tip_discovered);
        TextView trickTxt = (TextView) dialog.findViewById(R.id.txtTrick);
        trickTxt.setText(trickDiscovered);         
        
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	if(dialog != null) {
	            	try {
	            		dialog.dismiss();
	            	} catch (Exception e) {}
            	}	            	
            }});
 
        dialog.show();
	}

	@Override
    public void onStart() {
		super.onStart();
		Log.i(Configuration.TAG, "ProgressiveImageWriteSolutionFragment onStart " );
		
		// Only one game name shows the cortinilla overlay, and it does so on every start.
		if(Configuration.GAME_NAME_GUESSPLAYERPRO_16.equalsIgnoreCase(Configuration.getInstance().getGameName()))
			paintCortinilla();
	}
	
	/**
	 * Each row is rebuilt from scratch, so calling this after any change is enough to show hidden
	 * tiles as blanks.
	 */
	private void paintUnOrderedWord() {
		Log.i(Configuration.TAG, "UnOrderedChars " + unOrderedChars.toString());
		unOrderedChars.getLength();
		// First line
		paintUnOrderedLine(R.id.tableRowLetters1, 0, 7);
		// Second line
		paintUnOrderedLine(R.id.tableRowLetters2, 7, 14);
	}
	
	/**
	 * Fills one TableRow with tiles for indices from (inclusive) to to (exclusive). Each tile has
	 * weight 1 and the weight sum equals the tile count, so the tiles share the row evenly.
	 */
	private void paintUnOrderedLine(int tablerowId, int from, int to) {
		TableRow tr = (TableRow)getView().findViewById(tablerowId);
		tr.removeAllViews();
		
		LinearLayout outerLayout = new LinearLayout(Configuration.getInstance().getActivityReference());
		outerLayout.setWeightSum(to-from);
		// The empty listener makes the container clickable, so taps between tiles stop here.
		outerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		for(int i = from; i < to; i++) {
			TextView text = new TextView(Configuration.getInstance().getActivityReference());
			text.setGravity(Gravity.CENTER);	
			// Equal min and max values pin the tile to a square of this side, and the text is
			// drawn at half that size.
			int size = getSquareSize(10);
			text.setMinHeight(size);
			text.setMinWidth(size);
			text.setMaxHeight(size);
			text.setMaxWidth(size);
			
			UnOrderedChar uoc = unOrderedChars.getUnOrderedCharAt(i);
			// Hidden tiles keep their slot as a disabled blank with no tag, so the row does not
			// shift.
			if(uoc.isHidden()) {
				text.setEnabled(false);
				text.setText(" ");
			} else {
				text.setTag(uoc.getUid());
				text.setText("" + uoc.getCharacter());
				text.setEnabled(true);
				text.setOnClickListener(handlerUnOrdered);
			}

			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size/2);
			text.setTextColor(Color.BLACK);
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(0xFFffB300); // Let's change the color of the button
			gd.setCornerRadius(5);
			gd.setStroke(1, Color.BLACK);
			text.setBackgroundDrawable(gd);
			
			// Each tile's text is exactly one character (a space when hidden), so the bold span
			// from 0 to 1 always fits.
			SpannableString styledString = new SpannableString(text.getText());
	     	styledString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 1, 0);
	     	text.setText(styledString);		
			
			LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			float dpPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
			int marginLeft = (int) dpPixels;
			if (i == from) {
				marginLeft = 0;
			}
			textLayoutParams.setMargins(marginLeft, 0, 0, 0);
			outerLayout.addView(text, textLayoutParams);
		}
		tr.addView(outerLayout);
		View parent = getView().findViewById(R.id.layoutParent);
		parent.invalidate();
	}
	
	/**
	 * Hides the image, letter table, solution row and tip buttons behind the overlay, and calls
	 * hideCortinilla 1750 ms later. Exceptions are only logged.
	 */
	private void paintCortinilla() {
		
		try {
			final Handler mHandler = new Handler();
			final FrameLayout layoutCortinilla = (FrameLayout)getView().findViewById(R.id.layoutCortinilla);
			
			String textCortinilla = getString(R.string.cortinillaWriteSolution);

			SpannableString styledString = new SpannableString(textCortinilla);
	     	styledString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, textCortinilla.length(), 0);
			TextView tvCortinilla = (TextView)getView().findViewById(R.id.txtCortinilla);
			tvCortinilla.setText(styledString);
			
			ImageView imgGame = (ImageView)getView().findViewById(R.id.imgQuestion);
			imgGame.setVisibility(View.GONE);
			
			TableLayout tview = (TableLayout)getView().findViewById(R.id.tableLetters);
			tview.setVisibility(View.GONE);
			
			LinearLayout li = (LinearLayout)getView().findViewById(R.id.lineaLayoutSolution);
			li.setVisibility(View.GONE);
			
			LinearLayout l = (LinearLayout)getView().findViewById(R.id.layoutButtonsVowelsConsonants);
			l.setVisibility(View.GONE);
			
			layoutCortinilla.setVisibility(View.VISIBLE);
			layoutCortinilla.invalidate();

			mHandler.postDelayed(new Runnable() {
				   @Override
				   public void run() {
					   hideCortinilla();
				   }
				}, 1750);
		} catch (Exception e) {
			Log.i(Configuration.TAG, "Exception paintHangmanState " + e);
		}
	}
	
	/**
	 * Slides the overlay right by its own width over 500 ms and marks it GONE at once; the board
	 * views are restored after that same 500 ms.
	 */
	private void hideCortinilla() {
		
		try {
			final Handler mHandler = new Handler();
			final FrameLayout view = (FrameLayout)getView().findViewById(R.id.layoutCortinilla);
			TranslateAnimation animate = new TranslateAnimation(0,view.getWidth(),0,0);				
			animate.setDuration(500);
			animate.setFillAfter(false);
			view.startAnimation(animate);
			view.setVisibility(View.GONE);
			
 
			   mHandler.postDelayed(new Runnable() {
				   @Override
				   public void run() {
					   hideCortinilla2();
				   }
				}, 500);
			
			

		} catch (Exception e) {
			Log.i(Configuration.TAG, "Exception hideHangmanState "	+ e);
		}
	}

	/**
	 * If the fragment's view is gone when this delayed call runs, getView() returns null and the
	 * exception is only logged.
	 */
	private void hideCortinilla2() {
		try {	
			
			ImageView imgGame = (ImageView)getView().findViewById(R.id.imgQuestion);
			imgGame.setVisibility(View.VISIBLE);
			TableLayout tview = (TableLayout)getView().findViewById(R.id.tableLetters);
			tview.setVisibility(View.VISIBLE);
			
			LinearLayout li = (LinearLayout)getView().findViewById(R.id.lineaLayoutSolution);
			li.setVisibility(View.VISIBLE);
			
			LinearLayout l = (LinearLayout)getView().findViewById(R.id.layoutButtonsVowelsConsonants);
			l.setVisibility(View.VISIBLE);
			
			imgGame.invalidate();
			tview.invalidate();

		} catch (Exception e) {
			Log.i(Configuration.TAG, "Exception hideHangmanState2 "	+ e);
		}
	}

}
