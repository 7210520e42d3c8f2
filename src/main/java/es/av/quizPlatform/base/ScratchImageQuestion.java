package es.av.quizPlatform.base;

/**
 * Implementacion del tipo de pregunta utilizado para rascar la imagen.
 * 
 */
public class ScratchImageQuestion extends AleatoryImageInFolderQuestion {

	/**
	 * Adds no fields; copying follows the parent rules, so the option list and image start null.
	 */
	public ScratchImageQuestion(ScratchImageQuestion clone) {
		super(clone);
	}
	
	public ScratchImageQuestion(int id) {
		super(id);
	}

}
