/*
 * Multiple text choice question with one picture above the options. onViewCreated decodes and
 * shows the question's image, except for progressive questions. checkAnswer marks a correct option
 * green and, one second later, passes the decoded image to the activity's success handler; a wrong
 * option turns red and reports failure straight away.
 */
package es.av.quizPlatform.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import es.av.quizPlatform.base.ImageWithMultipleTextChoiceQuestion;
import es.av.quizPlatform.base.MultipleTextChoiceQuestion;
import es.av.quizPlatform.base.Option;
import es.av.quizPlatform.base.ProgressiveImageWithMultipleTextChoiceQuestion;
import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.GameOnePlayer;

/**
 * 
 * <p>
 * This fragment contains one flag and a selection of options.<p>
 * It has inside the MultipleTextChoiceFragment as it is the behaviour is the same, the only difference is that it has one IMAGE.
 * 
 *
 */
public class ImageWithMultipleTextChoiceFragment extends MultipleTextChoiceFragment {


	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	        
        View view = inflater.inflate(R.layout.fragment_imagewithmultipletextchoice, container, false);
        
        return view;
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);
		
        setBackground(R.id.layoutParent);
        ImageWithMultipleTextChoiceQuestion quest = (ImageWithMultipleTextChoiceQuestion)GameOnePlayer.getInstance().getCurrentQuestion();
        
        Log.i(Configuration.TAG, "ANSWER "+quest.getImage());

        // Progressive questions skip this, so the image view is left empty here.
        if (!(GameOnePlayer.getInstance().getCurrentQuestion() instanceof ProgressiveImageWithMultipleTextChoiceQuestion)){
	        try{
		        Bitmap image = ImageTiles.decode(getResources(), getActivity().getPackageName(), quest.getImage());
		        ImageView imgQuestion=(ImageView)getView().findViewById(R.id.imgQuestion);
		        // Before layout the view may still report a size of 0, so these logs can differ
		        // from what is finally drawn.
		        Log.i(Configuration.TAG, imgQuestion.getWidth()+" - "+imgQuestion.getHeight());
		        imgQuestion.setImageBitmap(image);
		        imgQuestion.invalidate();
		        Log.i(Configuration.TAG, imgQuestion.getWidth()+" - "+imgQuestion.getHeight());
	
			}catch(Exception e){
				// A decode failure only shows a toast, and the rest of the question stays usable.
				Toast.makeText(getActivity(), "Error buscando imagen "+quest.getImage(), Toast.LENGTH_LONG).show();
			}
        }
	}

    /* (non-Javadoc)
	 * @see es.av.quizPlatform.activity.MultipleTextChoiceFragment#checkAnswer(android.view.View)
	 */
    @Override
    protected void checkAnswer(View view){
        //nos preguntamos si el ID es el de respuesta correcta.
    	Log.d(Configuration.TAG, "Pressed id "+view.getTag());
        // The tag of the pressed view holds the option id.
        MultipleTextChoiceQuestion quest = (MultipleTextChoiceQuestion)GameOnePlayer.getInstance().getCurrentQuestion();
        final Option optionSelected = quest.getOptionById((Integer)view.getTag());
        if (optionSelected.isCorrect()){
            view.setBackgroundColor(Color.GREEN);
            // The green option shows for a second before the success, without holding the UI
            // thread meanwhile; it cannot be taken twice.
            view.setEnabled(false);
            // The image name and the activity are read now, so the delayed task does not need the
            // fragment later.
            final String image = ((ImageWithMultipleTextChoiceQuestion)quest).getImage();
            final QuestionActivity activity = (QuestionActivity)getActivity();
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The full image is decoded again when the delay ends and goes to the activity
                    // with the option text as the answer.
                    Bitmap bitmap = ImageTiles.decode(activity.getResources(), activity.getPackageName(), image);
                    activity.successOption(true, optionSelected.getText(), bitmap, image);
                }
            }, 1000);
    	}else{
    		// A wrong option stays enabled, so it can be pressed again.
    		view.setBackgroundColor(Color.RED);
    		((QuestionActivity)getActivity()).failOption();
    	}
    }
}
