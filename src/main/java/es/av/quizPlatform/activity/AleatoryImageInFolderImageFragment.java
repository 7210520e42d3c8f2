/*
 * Shows a picture one random tile at a time and asks the player to pick the matching option from
 * up to four image buttons. fillQuestion loads the question, fills the header and the options, and
 * on the first group decodes the full image and makes an empty canvas of the same size. Each
 * paintAdditionalInfo call copies one more tile from fullImage onto that canvas and shows it.
 * checkAnswer either moves on to the next group of options, through currentQuestion and
 * fillQuestion again, or reports success or failure to the QuestionActivity.
 */
package es.av.quizPlatform.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import es.av.quizPlatform.base.AleatoryImageInFolderQuestion;
import es.av.quizPlatform.base.Option;
import es.av.quizPlatform.ctrl.AleatoryImageInFolderCtrl;
import es.av.quizPlatform.exception.QuizPlatformException;
import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.Game;
import es.av.quizPlatform.util.GameRealTime;
import es.av.quizPlatform.util.Util;

public class AleatoryImageInFolderImageFragment extends QuestionFragment {

	/**
	 * Tiles per side, so the image is cut into numberSplits*numberSplits tiles; onCreateView
	 * replaces this default.
	 */
	private int numberSplits = 20; // por defecto en 20
	/**
	 * Mutable copy that starts empty and gains one tile from fullImage each time getCurrentImage
	 * runs.
	 */
	private Bitmap currentImage=null;
	private Canvas currentCanvas=null;
	private Bitmap fullImage=null;
	/**
	 * Zero-based index of the group of options on screen; it runs from 0 up to
	 * getNumberQuestionsInScreen()-1.
	 */
	private int currentQuestion=0;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_aleatoryimageinfolder_withimages, container, false);
        
        numberSplits=ImageTiles.levelSplits();

		if (Configuration.GAME_NAME_GUESSMULTI_16.equalsIgnoreCase(Configuration.getInstance().getGameName())){
			// A single split makes the only tile the whole image, so it is shown complete at once.
			numberSplits=1;
		}
        
        return view;
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);
		
		try{
	        setBackground(R.id.layoutParent);
	        fillQuestion();
	
		}catch(Exception e){
			// Any failure while filling the screen ends up as a toast, so the fragment still opens
			// without content.
			Toast.makeText(getActivity(), "Unable to load......" + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Picks a tile index below numberSplits² and turns it into column (index % splits) and row
	 * (index / splits). With 20 splits, index 45 on a 400x600 image gives column 5, row 2, a 20x30
	 * tile at (100,60). That tile's pixels are copied onto currentImage at the same place, so
	 * earlier tiles stay. Because sizes come from integer division, a 410-wide image gives
	 * 20-pixel tiles and its last 10 columns are never copied.
	 */
	private Bitmap getCurrentImage(){
		
		int numberRandom = Util.random(numberSplits*numberSplits);
		
		int posX = numberRandom%numberSplits;
		int posY = numberRandom/numberSplits;
		int sizeX = (fullImage.getWidth()/numberSplits);
		int sizeY = (fullImage.getHeight()/numberSplits);

		int x=posX*sizeX;
		int y=posY*sizeY;
		int[] pixelsToCopy = new int[sizeX*sizeY];
		fullImage.getPixels(pixelsToCopy, 0, sizeX, x, y, sizeX, sizeY);
		currentImage.setPixels(pixelsToCopy, 0, sizeX, x, y, sizeX, sizeY);
				
		return currentImage;
	}
	
    protected void checkAnswer(View view){
    	
    	try{
	        Log.d(Configuration.TAG, "Pressed id " + view.getTag());
	        ImageView btn = (ImageView)view;
	        AleatoryImageInFolderQuestion quest = (AleatoryImageInFolderQuestion)Game.getInstance().getCurrentQuestion();
	        final es.av.quizPlatform.base.Option optionSelected = quest.getOptionList().getOptionById((Integer)view.getTag());
	        // A correct pick turns green and is disabled at once, so it cannot be pressed again
	        // during the delay.
	        if (optionSelected.isCorrect()){
	        	btn.setBackgroundColor(Color.GREEN);
				btn.setEnabled(false);
				btn.invalidate();
				// The green option shows for a second before the game moves on, without holding the
				// UI thread meanwhile.
				btn.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							// Should continue with the same question?
							if (currentQuestion+1==getNumberQuestionsInScreen()){

								int idPlayerName = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier(optionSelected.getText(), "string", Configuration.getInstance().getActivityReferenceGame().getPackageName());
								String playerName = Configuration.getInstance().getActivityReferenceGame().getString(idPlayerName);

								if (Game.getInstance() instanceof GameRealTime){
									((QuestionActivity)getActivity()).successOption(false, null, null, null);
								}else{

									((QuestionActivity)getActivity()).successOption(true, playerName, fullImage, optionSelected.getText());
								}
							}else{
								// Not the last group yet, so the same image is kept and only the
								// options and question text change.
								currentQuestion++;

								// Start next question
								fillQuestion();
							}
						} catch(Exception e){
							Log.e(Configuration.TAG, "Error "+e.getMessage());
						}
					}
				}, 1000);
			}else{
	    		// A wrong pick gets the cross image and is disabled, so only that option is lost
	    		// and the rest stay playable.
	    		btn.setImageResource(R.drawable.ic_aspa);
				((QuestionActivity)getActivity()).failOption();
				btn.setImageResource(R.drawable.ic_aspa);
				btn.setEnabled(false);
				btn.invalidate();
			}
    	} catch(Exception e){
    		Log.e(Configuration.TAG, "Error "+e.getMessage());
    	}
    }
    
    /* (non-Javadoc)
     * @see es.av.quizPlatform.activity.QuestionFragment#paintAdditionalInfo()
     */
    @Override
    public void paintAdditionalInfo() {
		try{
	    	ImageView img=(ImageView)getView().findViewById(R.id.imgQuestion);
	        Display display = Configuration.getInstance().getActivityReference().getWindowManager().getDefaultDisplay(); 
	        // The image view is sized from the screen, with 200 pixels of height kept for the rest
	        // of the layout.
	        int width = display.getWidth();
	        int height = display.getHeight()-200;
	        // Each call reveals one more tile, so repeated calls show more of the picture.
	        Bitmap b=getCurrentImage();
	        if (b.getWidth() < b.getHeight()){
	        	// portrait
	        	double porc = b.getWidth()/(double)b.getHeight();
				img.getLayoutParams().height = height;
				img.getLayoutParams().width = (int) (width*porc);
	        	
	        }else{
	        	// landscape
	        	double porc = b.getHeight()/(double)b.getWidth();
	        	img.getLayoutParams().width = width;
				img.getLayoutParams().height = (int) (height*porc);
	        }

    		img.setImageBitmap(b);
    		img.invalidate();
    	
    	}catch(Exception e){
    		System.out.println("EX"+e.getMessage());
    		Log.i(Configuration.TAG, "Exception painting flag "+e);
    	}
	}
    
	/**
	 * Four groups of options share one image in the multi game; every other game has one group per
	 * image.
	 */
	private int getNumberQuestionsInScreen(){
		if (Configuration.GAME_NAME_GUESSMULTI_16.equalsIgnoreCase(Configuration.getInstance().getGameName())){
			return 4;
		}
		return 1;
	}
	
	
	private void fillQuestion() throws QuizPlatformException{
        AleatoryImageInFolderQuestion quest = (AleatoryImageInFolderQuestion)Game.getInstance().getCurrentQuestion();
        
        TextView headerText=(TextView)getView().findViewById(R.id.lblHeader);
        // An empty or missing header falls back to the app name string resource.
        if (quest.getHeader()!=null && quest.getHeader().length()>0){
        	headerText.setText(quest.getHeader());
        }else{
	        int idAppName = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier("app_name", "string", Configuration.getInstance().getActivityReferenceGame().getPackageName());
	        String appName = Configuration.getInstance().getActivityReferenceGame().getString(idAppName);
	        headerText.setText(appName);
        }
        
        TextView questText=(TextView)getView().findViewById(R.id.lblQuestion);
        if (quest.getQuestion()!=null){
        	questText.setText(quest.getQuestion());
        }else{
	        int idLevelDescriptions = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier("level_descriptions", "array", Configuration.getInstance().getActivityReferenceGame().getPackageName());
	        String[] levelDescriptions = Configuration.getInstance().getActivityReferenceGame().getResources().getStringArray(idLevelDescriptions);
	        // The level id is used directly as the index into the level_descriptions array.
	        questText.setText(levelDescriptions[Game.getInstance().getCurrentLevel().getId()]);
        }
        if (getNumberQuestionsInScreen()>1){
            int idQuestionDescription = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier("question_descriptions", "array", Configuration.getInstance().getActivityReferenceGame().getPackageName());
            String[] questionDescriptions = Configuration.getInstance().getActivityReferenceGame().getResources().getStringArray(idQuestionDescription);
        	// In multi-group games this replaces the text above with, for example, "2/4 - " plus
        	// the description for group 1.
        	questText.setText((currentQuestion+1)+"/"+getNumberQuestionsInScreen()+" - "+questionDescriptions[currentQuestion]);
        }
    
        
        // Fill with data
        if (!(Game.getInstance() instanceof GameRealTime)){
        	AleatoryImageInFolderCtrl.getInstance().fill(quest, currentQuestion);	
        }
        
        // Load full image
        if (currentQuestion==0){
	        fullImage = ImageTiles.decode(getResources(), getActivity().getPackageName(), quest.getImg());
	        currentImage = getMutable(Bitmap.createBitmap(fullImage.getWidth(), fullImage.getHeight(), Bitmap.Config.ARGB_8888));
	        currentCanvas = new Canvas(currentImage);
	        Paint p = new Paint();
	        p.setColor(Color.BLACK);
	        // The second colour replaces black, so the rectangle drawn over the whole canvas is
	        // fully transparent.
	        p.setColor(Color.argb(0, 255, 255, 255));
	        currentCanvas.drawRect(new Rect(0,0,currentImage.getWidth(),currentImage.getHeight()), p);
        }
        
        // Paint all options
        int index=1;
        // Buttons are found by their names btnOption1, btnOption2 and so on, in the order of the
        // option list.
        for (es.av.quizPlatform.base.Option option:quest.getOptionList()){
        	int idImg = getResources().getIdentifier("btnOption"+index, "id", getActivity().getPackageName());
        	ImageView imgOption = (ImageView)getView().findViewById(idImg);
        	// Later groups reset the background, which the previous correct pick had turned green.
        	if (currentQuestion>0){
        		imgOption.setBackgroundResource(R.drawable.custom_btn_flag);
        	}
        	imgOption.setEnabled(true);
        	
            Log.i(Configuration.TAG, "1.-" + option.getText());
            // The label comes from a string resource named by the prefix plus the option text:
            // result_ for the first group, result1_, result2_ and so on for later ones.
            String prefix="result_";
            if (currentQuestion>0){
            	// for the following groups of options
            	prefix="result"+currentQuestion+"_";
            }
            int idTeam = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier(prefix+ option.getText(), "string", Configuration.getInstance().getActivityReferenceGame().getPackageName());
	        String teamName = Configuration.getInstance().getActivityReferenceGame().getString(idTeam);

	        // In this game the label is replaced by one of eleven fixed drawable names chosen at
	        // random, whatever the option is.
	        if (Configuration.GAME_NAME_GUESSTEAM_16.equalsIgnoreCase(Configuration.getInstance().getGameName())){
	        	// Do a random between all the teams
	        	int random=Util.random(11);
	        	if (random==0){
	        		teamName="escudo_it_ac_milan";
	        	}else if (random==1){
	        		teamName="escudo_pt_fc_porto";
	        	}else if (random==2){
	        		teamName="escudo_tur_besiktas";
	        	}else if (random==3){
	        		teamName="escudo_en_manchester_united";
	        	}else if (random==4){
	        		teamName="escudo_es_real_madrid";
	        	}else if (random==5){
	        		teamName="escudo_de_borussia_dortmund";
	        	}else if (random==6){
	        		teamName="escudo_de_schalke_04";
	        	}else if (random==7){
	        		teamName="escudo_it_inter_milan";
	        	}else if (random==8){
	        		teamName="escudo_fr_lyon";
	        	}else if (random==9){
	        		teamName="escudo_br_flamengo";
	        	}else if (random==10){
	        		teamName="escudo_it_juventus";
	        	}
	        }
	        
	        // Depends on the option
    		int idTeamImage = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier(teamName, "drawable", getActivity().getPackageName());
            // A non-zero id means a drawable with that name exists, so it is shown as an image.
            if (idTeamImage!=0){
            	// It is a real image
            	Log.i(Configuration.TAG, "2.-" + option.getText());
            	imgOption.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (option.isCorrect()){
                	imgOption.setImageResource(idTeamImage);
                }else{
                	imgOption.setImageResource(idTeamImage);
                }
        	}else{
        		// It is a text we must paint, once the option has been laid out and has its size
        		final ImageView imgText = imgOption;
        		final String text = teamName;
        		// The text bitmap needs the button's size, which is only known after layout, so
        		// the drawing is posted to run later.
        		imgOption.post(new Runnable() {
        			@Override
        			public void run() {
        				imgText.setImageBitmap(createBitmapFromText(text, imgText.getWidth(), imgText.getHeight()));
        			}
        		});
        	}
	        	
	        // The tag holds the option id, which checkAnswer uses to find the option.
	        imgOption.setTag(Integer.valueOf(option.getId()));
	        imgOption.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					checkAnswer(v);
				}
			});
	        imgOption.invalidate();
	        index++;
        }
        // Clean the rest of options if is necessary
        for (int i=index;i<=4;i++){
        	int idImg = getResources().getIdentifier("btnOption"+i, "id", getActivity().getPackageName());
        	ImageView imgOption = (ImageView)getView().findViewById(idImg);
        	imgOption.setVisibility(View.GONE);
        }
    }
	
	/**
	 * Draws the label in white bold italic at size 25. It is centred across the width, and the
	 * width of "yY" serves as the text height to place the baseline near the middle.
	 */
	private Bitmap createBitmapFromText(String text, int width, int height){
		Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		String yourText=removeUselessPrefix(text);
		Canvas cs = new Canvas(dest);
		Paint tPaint = new Paint();
		tPaint.setTextSize(25);
		tPaint.setColor(Color.WHITE);
		Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
		tPaint.setTypeface(typeface);
		float heightText = tPaint.measureText("yY");
		float widthText  = tPaint.measureText(yourText);
		float x_coord    = (width/2) - (widthText/2);
		cs.drawText(yourText, x_coord, (height/2) - (heightText/2), tPaint);
		
		return dest;
	}
	
	/**
	 * Text starting with "escudo_" loses that prefix and the next three characters, and
	 * underscores become spaces. "escudo_es_real_madrid" becomes "REAL MADRID"; other text is only
	 * upper-cased.
	 */
	private String removeUselessPrefix(String text) {
		String result = text;
		String PREFIX="escudo_";
		if (text!=null && text.startsWith(PREFIX)){
			result = text.substring(PREFIX.length()+3);
			result=result.replace("_", " ");
		}
		return result.toUpperCase();
	}

	
	/**
	 * Runs as a chain: step 0 hides the image, step 1 slides it right over 500 ms and hides it,
	 * and step 2 shows it again. Each step posts the next one 2 seconds later, until numFrames is
	 * reached.
	 */
	private void paintScreenFrame1(int step){
		
		Handler mHandler = new Handler(); 
		final int numFrames=2;
		
		View v = getView().findViewById(R.id.imgQuestion);
		if (step==0){
			v.setVisibility(View.GONE);
		}else if (step==1){
		    TranslateAnimation animate = new TranslateAnimation(0,v.getWidth(),0,0);
		    animate.setDuration(500);
		    animate.setFillAfter(false);
		    v.startAnimation(animate);
		    v.setVisibility(View.GONE);
		}else{
		    v.setVisibility(View.VISIBLE);
		}

	    if (step<numFrames){
			final int nextStep=step+1;
		    // paint the next image
		    mHandler.postDelayed(new Runnable(){
		        @Override
		        public void run() {
		        	paintScreenFrame1(nextStep);
		        }
		    }, 2000L);
	    }
		
	}
	
}
