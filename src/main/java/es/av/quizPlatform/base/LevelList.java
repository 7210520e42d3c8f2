package es.av.quizPlatform.base;

import java.util.ArrayList;

/**
 * Lista de niveles (historial de niveles superados).
 */
public class LevelList extends ArrayList<Level> {

	private static final long serialVersionUID = 1L;

}
