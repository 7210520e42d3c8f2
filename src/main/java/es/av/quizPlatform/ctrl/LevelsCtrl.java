package es.av.quizPlatform.ctrl;

import android.util.Log;

import es.av.quizPlatform.base.Level;
import es.av.quizPlatform.util.Configuration;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 
 * Clase controladora para gestionar los niveles del juego. Los parametros para configurar el juego son globales y predefinidos en una sola instancia.
 * 
 */
public class LevelsCtrl
{
	/**
	 * Numero de aciertos requeridos para subir de nivel.
	 */
	public static int SUCCESS_PER_LEVEL= 10;
	
	/**
	 * Nivel de juego actual.
	 */
	private int currentLevel;
	
	/**
	 * Array de niveles que define el juego.
	 */
	private Level[] levelList;

	/**
	 * Instancia unica de la clase controladora.
	 */
	private static LevelsCtrl instance = null;

	/**
	 * Metodo para obtener la instancia unica a la clase controladora.
	 * 
	 * @return this controller
	 */
	public static LevelsCtrl getInstance()
	{
		if (instance == null)
		{
			instance = new LevelsCtrl();
		}

		return instance;
	}

	/**
	 * Constructor de la unica instancia a la clase controladora.
	 * 
	 */
	private LevelsCtrl()
	{
		// The level array is sized from Configuration on first use, so the number of levels must
		// be set before getInstance is first called.
		currentLevel = 0;
		
		Log.i(Configuration.TAG, "Settings levels configuration......");

		levelList = new Level[Configuration.getInstance().getNumberLevels()];
		
		int extraSecondsPerLevel = 60;
		
		if (Configuration.GAME_NAME_HANGMANSPORT_16.equalsIgnoreCase(Configuration.getInstance().getGameName()))
		{
			extraSecondsPerLevel = 100;
		}
		else
		{
			if (Configuration.GAME_NAME_GUESSPLAYER_15.equalsIgnoreCase(Configuration.getInstance().getGameName()))
			{
				extraSecondsPerLevel = 45;
			}
		}

		// Levels 0 and 1 both get 20 as their last argument; after that it grows by 20 per level
		// (40, 60, ...).
		levelList[0] = new Level(0, extraSecondsPerLevel, SUCCESS_PER_LEVEL, 0, 20);

		for (int i = 1; i < Configuration.getInstance().getNumberLevels(); i++)
		{
			int additionalLifesPerLevel = 0;
			
			//Una vida cada 3 niveles subidos
			if (i%3 == 0)
				additionalLifesPerLevel = 1;

			levelList[i] = new Level(i, extraSecondsPerLevel, SUCCESS_PER_LEVEL,
					additionalLifesPerLevel, i * 20);
		}

	}

	/**
	 * Programar un nuevo juego.
	 */
	public void newGame()
	{
		currentLevel = 0;

		// Assumes the configured number of levels still equals the array length.
		for (int i = 0; i < Configuration.getInstance().getNumberLevels(); i++)
		{
			levelList[i].reset();
		}
	}
	
	/**
	 * Metodo para obtener el nivel actual del juego.
	 * 
	 * @return Level currentLevel
	 */
	public Level getCurrentLevel()
	{
		return levelList[currentLevel];
	}

	/**
	 * Metodo para obtener el siguiente nivel de juego.
	 * 
	 * @return Level nextLevel
	 */
	public Level nextLevel()
	{
		// Call only while a next level exists; moving past the last level throws
		// ArrayIndexOutOfBoundsException.
		currentLevel = currentLevel + 1;

		Level nextLevel = levelList[currentLevel];

		return nextLevel;
	}

	/**
	 * Obtener la lista de niveles que de este modo nos asegurará un orden.
	 * 
	 * @return  List<Level> levelList
	 */
	public ArrayList<Level> getLevels()
	{
		// Returns a new list in id order; changing the list leaves the array alone, but the Level
		// objects are shared.
		return new ArrayList<Level>(Arrays.asList(levelList));
	}

	/**
	 * Metodo para obtener el nivel de juego en base a su id
	 * 
	 * @param int idSearch
	 * 
	 * @return Level level
	 */
	public Level getLevelById(int idSearch)
	{
		Level result=null;
		
		for (Level l:levelList)
		{
			if (l.getId() == idSearch)
			{
				result=l;
				break;
			}
		}
	
		// Returns null when no level has that id.
		return result;
	}
	
	/**
	 * Obtener el numero de niveles contemplados en la instancia de juego.
	 * 
	 * @return int total
	 */
	public int getNumberOfLevels()
	{
		return levelList.length;
	}
}
