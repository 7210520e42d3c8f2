package es.av.quizPlatform.base;

import java.util.ArrayList;

/**
 * Lista de preguntas (las de un nivel).
 */
public class QuestionList extends ArrayList<Question> {

	private static final long serialVersionUID = 1L;

}
