package es.av.quizPlatform.base;

/**
 * 
 * Clase abstracta que sirve como base para definir los diferentes componentes que pueden formar las cuestiones.
 * 
 */
public abstract class Question {

	/**
	 * Identificador para representar el tipo de pregunta de multiple opcion.
	 **/
	public static String TYPE_TEXT_MULTIPLETEXTCHOICE  = "Text";
	
	/**
	 * Identificador para representar el tipo de pregunta de multiple opcion con imagenes.
	 **/
	public static String TYPE_IMG_MULTIPLETEXTCHOICE   = "Image";
	
	/**
	 * Identificador para representar el tipo de pregunta de multiple opcion con textos ordenados.
	 **/
	public static String TYPE_ORDER_MULTIPLETEXTCHOICE = "Order";
	
	/**
	 * Identificador para la representacion progresiva de imagenes
	 */
	public static String TYPE_PROGRESSIVE_IMG_MULTIPLETEXTCHOICE = "ProgressiveImg";
	
	/**
	 * Identificador para preguntas con imagen aleatoria de una carpeta
	 */
	public static String TYPE_ALEATORYIMAGE_INFOLDER = "AleatoryImageInFolder";
	
	/**
	 * Identificador para preguntas con imagen aleatoria de una carpeta en base a la imagen
	 */
	public static String TYPE_ALEATORYIMAGE_INFOLDER_IMAGE = "AleatoryImageInFolderImage";
	
	/**
	 * Identificador usado por el tipo progresivo donde el jugador debe tipear manualmente
	 */
	public static String TYPE_PROGRESSIVE_IMG_WRITESOLUTION = "ProgressiveImgWrite";
	
	/**
	 * Identificador usado por el tipo progresivo donde el jugador debe rellenar las letras para adivinar el nombre
	 */
	public static String TYPE_PROGRESSIVE_IMG_HANGMAN = "ProgressiveImgHangman";
	
	/**
	 * Identificador usado por el tipo de pregunta donde el jugador debe rascar la imagen
	 */
	public static String TYPE_SCRATCH_IMG = "ScratchImage";
	
	/**
	 * Identificador unico de la pregunta.
	 */
	protected int id;
	
	/**
	 * Nivel de dificultad atribuido a la pregunta.
	 */
	protected int level;
	
	/**
	 * Constructor vacio.
	 */
	public Question()
	{
		
	}
	
	/**
	 * Constructor por copia de objetos del mismo tipo.
	 */
	public Question(Question clone)
	{
		// Copies only id and level; each subclass copy constructor copies its own fields after
		// this call.
		this.id = clone.getId();
		this.level = clone.getLevel();
	}
	
	/**
	 * Metodo para obtener el nivel
	 * 
	 * @return int level
	 */
	public int getLevel()
	{
		return level;
	}

	/**
	 * Metodo para establecer el nivel
	 * 
	 * @param level
	 */
	public void setLevel(int level) 
	{
		// No range is enforced; any int value is stored.
		this.level = level;
	}
	
	/**
	 * Metodo para obtener el identificador de la pregunta
	 * 
	 * @return int id
	 */
	public int getId() 
	{
		return id;
	}

	/**
	 * Metodo para establecer el identificador de la pregunta
	 * 
	 * @param id
	 */
	public void setId(int id) 
	{
		this.id = id;
	}

	
}
