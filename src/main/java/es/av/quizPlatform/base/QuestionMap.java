package es.av.quizPlatform.base;

import java.util.TreeMap;

/**
 * Preguntas agrupadas por nivel, ordenadas por nivel.
 */
public class QuestionMap extends TreeMap<Long, QuestionList> {

	private static final long serialVersionUID = 1L;

}
