/*
 * Base for question screens, with helpers that subclasses call during their view setup.
 * setBackground loads a drawable named img_background from the game activity's resources.
 * showGraphicalToast builds a centered custom toast. On each resume under the new look and feel,
 * onResume spins, grows and fades in the button table, or the solution row if there is no button
 * table.
 */
package es.av.quizPlatform.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import es.av.quizPlatform.util.Configuration;

public abstract class QuestionFragment extends Fragment {		
	public abstract void paintAdditionalInfo();
	
	/**
	 * Tries sizes 1 to 61 and returns the one just before the text height (-bounds.top, in scaled
	 * units) exceeds maxHeight. It returns 0 if size 1 already overflows, and 15 if no size
	 * overflows.
	 */
	private int determineMaxTextSize(String str, float maxHeight)
	{
	  int size     = 0;
	  Paint paint  = new Paint();
	  paint.setColor(Color.RED);
	  paint.setStyle(Paint.Style.STROKE);
	  Rect currentBounds = new Rect();
	  DisplayMetrics metrics = new DisplayMetrics();
	  Configuration.getInstance().getActivityReference().getWindowManager().getDefaultDisplay().getMetrics(metrics);
	  float realMax = maxHeight / metrics.scaledDensity;//Ajustes para la densidad de pixeles.
	  do
	  {
	      Log.i(Configuration.TAG, "Compruebo fuente " + size);
		  size++;
	      paint.setTextSize(size);
	      paint.getTextBounds(str, 0, str.length(), currentBounds);
	      Log.i(Configuration.TAG, "Altura " + currentBounds.top);
	      if((-1 * (currentBounds.top / metrics.scaledDensity)) > realMax)
	          return --size;
	  }while(size <= 60);
	  size = 15;
	  return size;
	}

	/**
	 * Works on an ARGB_8888 copy that can be edited; the input bitmap is left unchanged.
	 */
	public Bitmap getMutable(Bitmap immutable){
		Bitmap mutable = immutable.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(mutable);
		//parametrize the canvas if needed
		Paint paint = new Paint();
		canvas.drawBitmap(mutable, 0,0, paint);
		return mutable;
	}
	
	protected void setBackground(int idLayout) {
		View layout = this.getView().findViewById(idLayout); 
		// getIdentifier returns 0 for a missing name, and getDrawable(0) then throws; this version
		// does not catch it.
		int idImg = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier("img_background", "drawable", Configuration.getInstance().getActivityReferenceGame().getPackageName());
		Drawable myBackground = Configuration.getInstance().getActivityReferenceGame().getResources().getDrawable(idImg);
		layout.setBackgroundDrawable(myBackground);
		layout.invalidate();
	}

	
	@Override
    public void onResume() {
		super.onResume();
		
		Log.i(Configuration.TAG, "QUESTIONFRAGMENT VIEW ON RESUME");
		if(Configuration.getInstance().isNewLookAndFeel()) {
			View v = getView().findViewById(R.id.tableButtons);
			if(v == null) {
				v = getView().findViewById(R.id.lineaLayoutSolution);
			}
			
			if(v == null)
				showGraphicalToast("NUUULO", R.drawable.aa); 
			else {		
				// The animation makes three full turns (1080 degrees) about the view's centre,
				// while it scales from 0 to 1 and fades in; the set shares one interpolator.
				Animation rotate = new RotateAnimation(0.0f, 3.0f * 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				Animation scale = new ScaleAnimation(0.0f, 1.f, 0.0f, 1.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				Animation alpha = new AlphaAnimation(0.0f, 1.f);
				
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(rotate);
				set.addAnimation(scale);
				set.addAnimation(alpha);
				if(Configuration.GAME_NAME_GUESSPLAYER_15.equalsIgnoreCase(Configuration.getInstance().getGameName()))
					set.setDuration(750);
				else
					set.setDuration(1500);
			
				v.startAnimation(set);
			}
		}
	}

	@Override
    public void onPause() {
		super.onPause();

		Log.i(Configuration.TAG, "QUESTIONFRAGMENT VIEW ON PAUSE");
	}
	
	@Override
    public void onStart() {
		super.onStart();
		Log.i(Configuration.TAG, "QUESTIONFRAGMENT VIEW ON START");
	}
	
	/**
	 * Inflates the toast layout, fills in the text and icon, and shows it briefly, centered
	 * vertically; any failure is swallowed.
	 */
	public void showGraphicalToast(String textInToast, int graphicalResource) {

		try {
			LayoutInflater inflater = Configuration.getInstance().getActivityReference().getLayoutInflater();
	
			// OBTENEMOS EL LAYOUT DE LA NOTIFICACION
			View layout1 = inflater.inflate(R.layout.toast_layout, (ViewGroup) Configuration.getInstance().getActivityReference().findViewById(R.id.toast_layout_root));
	
			// APLICAMOS LOS TEXTOS DEL MENSAJE
			TextView text = (TextView) layout1.findViewById(R.id.toastText);
			text.setText(textInToast);
	
			ImageView img = (ImageView) layout1.findViewById(R.id.toastImg);
			img.setImageResource(graphicalResource);
	
			// AJUSTAMOS LOS CONTENIDOS EN LA NOTIFICACION
			Toast toast = new Toast(Configuration.getInstance().getActivityReference());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout1);
	
			// SE MUESTRA POR PANTALLA
			toast.show();
		} catch (Exception e) {
		}
	}

}
