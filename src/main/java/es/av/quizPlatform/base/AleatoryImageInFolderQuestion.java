package es.av.quizPlatform.base;

/**
 * Implementacion de una pregunta de seleccion aleatoria
 *
 */
public class AleatoryImageInFolderQuestion extends Question{
	
	/**
	 * Enunciado de la cuestion.
	 */
	private String 	question;
	
	/**
	 * Identificador del prefijo de todos los recursos gráficos que se utilizaran
	 */
	private String	prefix;
	
	/**
	 * Descripcion de la accion que se pretende que el jugador realice sobre la imagen
	 */
	private String 	header;
		
	/**
	 * Lista de opciones de las que se compone una pregunta.
	 */
	private OptionList optionList;
	
	/**
	 * Imagen correspondiente a la respuesta
	 */
	private String img;
	
	private int numberOptions;
	
	/**
	 * Constructor que una copia de otro objeto
	 *
	 * @param AleatoryImageInFolderQuestion clone
	 */
	public AleatoryImageInFolderQuestion(AleatoryImageInFolderQuestion clone) {
		// The option list and image are not copied, so a copy starts with both set to null until
		// they are filled.
		super(clone);
		this.header = clone.getHeader();
		this.question = clone.getQuestion();
		this.prefix = clone.getPrefix();
		numberOptions = clone.getNumberOptions();
	}

	/**
	 * Constructor
	 *
	 * @param int id
	 */
	public AleatoryImageInFolderQuestion(int id) {
		// Only the id is set; level and option count stay 0, and the texts, image and option list
		// stay null.
		this.id = id;
	}
	
	/**
	 * Metodo para obtener la descripcion de la accion.
	 *
	 * @return String header
	 */
	public String getHeader() {
		return header;
	}

	/**
	 * Metodo para establecer la descripcion de la accion.
	 *
	 * @param String header
	 */
	public void setHeader(String header) {
		this.header = header;
	}

	/**
	 * Metodo para obtener el enunciado de la cuestion.
	 * 
	 * @return String question
	 */
	public String getQuestion() {
		return question;
	}

	/**
	 * Metodo para establecer el enunciado de la cuestion.
	 *
	 * @param String question
	 */
	public void setQuestion(String question) {
		this.question = question;
	}

	/**
	 * Obtener el prefijo que representa todas las imagenes.
	 * 
	 * @return String prefix
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * Establecer el prefijo que representa todas las imagenes.
	 * 
	 * @param String prefix
	 */
	public void setPrefix(String prefix) {
		// Strips newlines and spaces so each ';'-separated token matches its key in the controller
		// map, e.g. "a_; b_\n" becomes "a_;b_". A null prefix throws NullPointerException.
		this.prefix = prefix.replaceAll("\\n", "").replaceAll(" ", "");
	}

	/**
	 * Obtener el numero de opciones del que dispondrá la cuestion.
	 * 
	 * @return int numberOptions
	 */
	public int getNumberOptions() {
		return numberOptions;
	}
	
	/**
	 * Establecer el numero de opciones que dispondrá la cuestion.
	 * 
	 * @param numberOptions
	 */
	public void setNumberOptions(int numberOptions) {
		this.numberOptions = numberOptions;
	}

	/**
	 * Metodo para obtener la lista de respuestas.
	 *
	 * @return OptionList options
	 */
	public OptionList getOptionList() {
		return optionList;
	}

	/**
	 * Establecer la lista de respuestas.
	 *
	 * @param OptionList options
	 */
	public void setOptionList(OptionList options) {
		this.optionList = options;
	}
	
	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * Metodo para obtener las respuesta en base a su identificador
	 *
	 * @param int idOption
	 * @return
	 */
	public Option getOptionById(int idOption){
		// Hay que buscar por su id la Option
		return optionList.getOptionById(idOption);
	}
	
	/**
	 * Metodo para obtener la respuesta correcta de la pregunta.
	 * 
	 * @return Option op
	 */
	public Option getCorrectOption(){
		// Returns null while no option list has been set.
		Option op = null;
		
		if (optionList!=null)
			op = optionList.getCorrectOption();

		return op;
	}
}
