/*
 * Placeholder question fragment: it only picks a layout by the configured game name, draws nothing
 * extra and ignores answers.
 */
package es.av.quizPlatform.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.av.quizPlatform.util.Configuration;

public class DummyFragment extends QuestionFragment {


	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	
    	View view;
    	// Each game name gets the layout its real fragment uses; any name not listed gets the
    	// multi-image layout.
    	if (Configuration.GAME_NAME_GUESSPLAYER_15.equalsIgnoreCase(Configuration.getInstance().getGameName()) || 
        		Configuration.GAME_NAME_GUESSTEAM_15.equalsIgnoreCase(Configuration.getInstance().getGameName()) || 
        		Configuration.GAME_NAME_SPORTPLAYER_15.equalsIgnoreCase(Configuration.getInstance().getGameName())){
        	view = inflater.inflate(R.layout.fragment_aleatoryimageinfolder, container, false);
        }else if (Configuration.GAME_NAME_MUNDIAL_15.equalsIgnoreCase(Configuration.getInstance().getGameName())){
        	view = inflater.inflate(R.layout.fragment_imagewithmultipletextchoice, container, false);
        }else if (Configuration.GAME_NAME_HANGMANSPORT_16.equalsIgnoreCase(Configuration.getInstance().getGameName())){
        	view = inflater.inflate(R.layout.fragment_imagehangmansolution, container, false);
        }else if (Configuration.GAME_NAME_GUESSPLAYERPRO_16.equalsIgnoreCase(Configuration.getInstance().getGameName())){
        	view = inflater.inflate(R.layout.fragment_imagewritesolution, container, false);
        }else if (Configuration.GAME_NAME_TEST.equalsIgnoreCase(Configuration.getInstance().getGameName())){
        	view = inflater.inflate(R.layout.fragment_imagewritesolution, container, false);
        }else if (Configuration.GAME_NAME_NBA_16.equalsIgnoreCase(Configuration.getInstance().getGameName())){
        	view = inflater.inflate(R.layout.fragment_scratchimage, container, false);
        }else if (Configuration.GAME_NAME_SCRATCH_EURO_16.equalsIgnoreCase(Configuration.getInstance().getGameName())){
        	view = inflater.inflate(R.layout.fragment_scratchimage, container, false);
        }else if (Configuration.GAME_NAME_GUESSTEAM_16.equalsIgnoreCase(Configuration.getInstance().getGameName())){
        	view = inflater.inflate(R.layout.fragment_aleatoryimageinfolder, container, false);
        }else{
        	view = inflater.inflate(R.layout.fragment_aleatoryimageinfolder_withimages, container, false);
        }
        
        return view;
    }

	/**
	 * Left empty, so this fragment adds nothing when extra info is painted.
	 */
	@Override
	public void paintAdditionalInfo() {
		
	}

    /**
     * Only logs; no option is ever judged here, so no success or failure reaches the activity.
     */
    protected void checkAnswer(View view){
    	Log.d(Configuration.TAG, "ERROR!!!!!!!");
    }
    
}
