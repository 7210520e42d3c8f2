package es.av.quizPlatform.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import es.av.quizPlatform.ctrl.QuestionsCtrl;
import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.Util;

/**
 * Loads the configuration and the questions
 *
 */
public class LoadActivity extends QuizPlatformActivity {

	/** Status */
	private TextView statusText = null;
	
	/** Progress */
	private ProgressDialog progressDialog = null;
	
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
        
        statusText = (TextView)findViewById(R.id.statusText);
        setBackground(R.id.parentLayout);
        
        // Registered before the task is launched so the reference is already set when init() runs
        // in the background.
        Configuration.getInstance().setActivityReference(this);
        
        if(progressDialog==null){
        	progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        	progressDialog.show();
        }
        
        // launching
        InitialLoadAsyncTask initialTask = new InitialLoadAsyncTask();
        // Must be set before execute(), since the callbacks use parent.
        initialTask.setParent(this);
        initialTask.execute();
        
    }
    
    /**
     * Update status
     * @param status New status
     */
    public void updateStatus(String status){
    	statusText.setText(status);
    }
    
    /**
     * The menu to open: MenuActivityGP if Google Play login is enabled. Any value other than
     * "true" (any case), or a missing property, keeps MenuActivity.
     */
    static Class<?> getMenuActivityClass() {
    	if( Configuration.getInstance().getPropertyValue("game.login.gp", "false").equalsIgnoreCase("true")){
    		return MenuActivityGP.class;
    	}
    	return MenuActivity.class;
    }
    
    /**
     * Load task
     *
     */
    private class InitialLoadAsyncTask extends AsyncTask<String, String, Boolean> {

    	/** Parent */
    	private LoadActivity parent = null;
    	
    	/**
    	 * Set parent
    	 * @param parent Parent
    	 */
    	public void setParent(LoadActivity parent){
    		this.parent = parent;
    	}
    	
    	
        /**
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Boolean doInBackground(String... params) {
        	Boolean b = false;
        	try {
				// initialize configuration
				Configuration.getInstance().init();
	            // load questions
				QuestionsCtrl.getInstance().load();
	            b = true;
			} catch (Exception e) {
				// On failure the message goes to the status text, and the result stays false, so
				// no activity is started and this screen remains.
				publishProgress("Upsss " + e.getMessage());
			}
			return b;
        }
        
        /**
         * @see android.os.AsyncTask#onProgressUpdate(Progress[])
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread; only the first published string is shown.
            parent.updateStatus(progress[0]);
        }

        /**
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Boolean success) {
        	// dismiss the progress dialog
    		if(progressDialog!=null){
    			// dismiss() may throw if the window is already gone; the field is cleared either
    			// way.
    			try {
    				progressDialog.dismiss();
    			} catch (Exception e) {}
    		}
    		progressDialog = null;
    		
    		// if process has been success
        	if(success){
        		// This runs on the UI thread, so it blocks it for 500 ms before switching
        		// activities.
        		try { Thread.sleep(500);} catch (Exception e) {}
        		
        		/*
        		 *	If no nick has been introduced and it is being able to connect to Internet,
        		 *	ask user to input a nick name
        		 */
        		if ( TextUtils.isEmpty(Configuration.getInstance().getNickName()) 
        				&&  
        				Util.isNetworkConnected( parent.getApplicationContext() ) ){
        			
        			
        			Intent newActivity;
        			newActivity = new Intent(getApplicationContext(), NickNameActivity.class);
                    
                    startActivity(newActivity);
                    
                    // Finishing removes the loading screen, so Back does not return to it.
                    finish();
        			
        		/*
        		 * 	If a nick was previously introduced or no Internet connection is available,
        		 * the app enters the menu
        		 */
        		} else {
        			Intent newActivity;
        			
        			/*
        			 * 	If Google Play login is enabled
        			 */
        			newActivity = new Intent(getApplicationContext(), getMenuActivityClass());
        			
                    startActivity(newActivity);
                    finish();
       			
        		}
        	}
            
        }
    }
}
