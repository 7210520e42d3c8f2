package es.av.quizPlatform.base;

/**
 * Implementacion de una pregunta de seleccion aleatoria en base a la imagen.
 * 
 */
public class AleatoryImageInFolderImageQuestion extends AleatoryImageInFolderQuestion {

	/**
	 * Holds no extra state; the controller recognises this type, matches options by their text
	 * descriptions and never searches drawables by prefix for it.
	 */
	public AleatoryImageInFolderImageQuestion(AleatoryImageInFolderImageQuestion clone) {
		super(clone);
	}
	
	public AleatoryImageInFolderImageQuestion(int id) {
		super(id);
	}

}
