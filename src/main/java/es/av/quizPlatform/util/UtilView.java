package es.av.quizPlatform.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Utilidades de vista: pone el icono del juego (el drawable "ic_launcher" del paquete del juego)
 * en una vista de un dialogo.
 */
public class UtilView {

	/**
	 * Tamanos del icono, en pixeles.
	 */
	public static final int ICON_SMALL = 48;
	public static final int ICON_BIG = 128;

	private static final String ICON_NAME = "ic_launcher";

	/**
	 * Pone el icono del juego en el ImageView con ese id del dialogo. Un dialogo null no hace nada.
	 */
	public static void insertDrawableInImage(int viewId, int iconSize, Dialog dialog) {
		if (dialog == null) {
			return;
		}
		ImageView image = (ImageView) dialog.findViewById(viewId);
		image.setAdjustViewBounds(true);
		image.setMaxWidth(iconSize);
		image.setMaxHeight(iconSize);
		image.setImageDrawable(getIcon(iconSize));
	}

	/**
	 * Pone el icono del juego a la izquierda del texto del Button con ese id del dialogo. Un dialogo
	 * null no hace nada.
	 */
	public static void insertDrawableInButton(int viewId, int iconSize, Dialog dialog) {
		if (dialog == null) {
			return;
		}
		Button button = (Button) dialog.findViewById(viewId);
		button.setCompoundDrawables(getIcon(iconSize), null, null, null);
	}

	private static Drawable getIcon(int iconSize) {
		Activity game = Configuration.getInstance().getActivityReferenceGame();
		int idIcon = game.getResources().getIdentifier(ICON_NAME, "drawable", game.getPackageName());
		Drawable icon = game.getResources().getDrawable(idIcon);
		icon.setBounds(0, 0, iconSize, iconSize);
		return icon;
	}
}
