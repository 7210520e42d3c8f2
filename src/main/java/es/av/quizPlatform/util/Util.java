/*
 * Static helpers: a random integer below a bound, and a check for whether Android reports an
 * active network.
 */
package es.av.quizPlatform.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Random;

public class Util {
	public static int random(int max) {
		// Devolver entero aleatorio menor que max
		// no incluido
		Random random = new Random();
		// A new Random is seeded from a value drawn by another Random; nextInt throws
		// IllegalArgumentException when max is 0 or negative.
		int s = random.nextInt(Integer.MAX_VALUE);
		Random rand = new Random(s);

		int numero = rand.nextInt(max);

		return numero;
	}
	
	public static boolean isNetworkConnected(Context ctx) {
	    ConnectivityManager cm =
	        (ConnectivityManager) ctx
	            .getSystemService(Context.CONNECTIVITY_SERVICE);

	    // Only the presence of an active network is checked here.
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    if (ni == null) {
	      // There are no active networks.
	      return false;
	    } else
	      return true;
	  }
}
