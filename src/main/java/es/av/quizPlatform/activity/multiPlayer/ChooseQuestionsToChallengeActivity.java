/*
 * Screen where player one confirms or cancels a choice of questions for a multiplayer challenge.
 * Confirming records the chosen questions on the shared game singleton. Both paths send a result
 * code to the parent activity, or to this one when it has no parent, before closing.
 */
package es.av.quizPlatform.activity.multiPlayer;

import android.os.Bundle;
import android.view.View;

import es.av.quizPlatform.activity.QuizPlatformActivity;
import es.av.quizPlatform.activity.R;
import es.av.quizPlatform.util.Game;
import es.av.quizPlatform.util.GameMultiPlayer;

public class ChooseQuestionsToChallengeActivity extends QuizPlatformActivity {
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
	 
		setContentView (R.layout.activity_multiplayer_choosequestions);
		setBackground(R.id.parentLayout);
	}
	
	public void onConfirmQuestions(View v)
	{
		// The cast assumes the running game is a multiplayer one; any other Game instance throws
		// ClassCastException.
		GameMultiPlayer g = (GameMultiPlayer)Game.getInstance();
		
		g.addChosenQuestionsPlayer1();
		
		// Retornamos el resultado al componente padre
    	if (this.getParent()==null)
			this.setResult(RESULT_OK);
		else	this.getParent().setResult(RESULT_OK);
    	
    	finish();
	}

	public void onCancelQuestions(View v)
	{
		// Retornamos el resultado al componente padre
    	if (this.getParent()==null)
			this.setResult(RESULT_CANCELED);
		else	this.getParent().setResult(RESULT_CANCELED);
    	
    	finish();
	}
}
