package es.av.quizPlatform.base;

/**
 * Implementacion de una pregunta de multiple opcion con textos.
 *
 */
public class MultipleTextChoiceQuestion extends Question {

	/**
	 * Descripcion de la accion que se pretende que el jugador realice.
	 */
	private String header;

	/**
	 * Enunciado de la cuestion.
	 */
	private String question;

	/**
	 * Lista de opciones de las que se compone una pregunta, en el orden del fichero.
	 */
	private OptionList optionList;

	/**
	 * Constructor
	 *
	 * @param int id
	 */
	public MultipleTextChoiceQuestion(int id) {
		this.id = id;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public OptionList getOptionList() {
		return optionList;
	}

	public void setOptionList(OptionList options) {
		this.optionList = options;
	}

	/**
	 * Metodo para obtener las respuesta en base a su identificador
	 *
	 * @param int idOption
	 * @return Option
	 */
	public Option getOptionById(int idOption) {
		return optionList.getOptionById(idOption);
	}
}
