package es.av.quizPlatform.ctrl;

import android.app.Activity;
import android.util.Log;

import es.av.quizPlatform.base.AleatoryImageInFolderImageQuestion;
import es.av.quizPlatform.base.AleatoryImageInFolderQuestion;
import es.av.quizPlatform.base.Option;
import es.av.quizPlatform.base.OptionList;
import es.av.quizPlatform.exception.QuizPlatformException;
import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * 
 * Clase controladora que se encarga de obtener las imagenes aleatoriamente. Su función consiste en gestionar las imagenes que componen el juego. Realiza labores de acceso y búsqueda entre las imagenes que componen el juego.
 * 
 *
 */
public class AleatoryImageInFolderCtrl
{
	/**
	 * Maps each prefix token to the image names found for it. Entries are only added, in load(),
	 * and never removed, so a token is resolved once per controller lifetime.
	 */
	private HashMap<String,ArrayList<String>> imageListMap = null;
	
	private static AleatoryImageInFolderCtrl instance = null;
	
	//SAVE LAST 15
	private static int DUPLICATE_CONTROL = 15;
	/**
	 * Static ring of the last 15 accepted image names, shared by all questions; when it is full,
	 * the oldest slot is overwritten.
	 */
	private static String[] lastQuestions = new String[DUPLICATE_CONTROL];
	private static int lastQuestionPosition = 0;
	
	/**
	 * Metodo para obtener la instancia unica a la clase controladora.
	 * 
	 * @return this controller
	 */
	public static AleatoryImageInFolderCtrl getInstance()
	{
		if (instance == null)
		{
			instance = new AleatoryImageInFolderCtrl();
		}

		return instance;
	}

	/**
	 * Constructor de la clase controladora. Simple creacion del HashMap.
	 * 
	 */
	private AleatoryImageInFolderCtrl()
	{
		imageListMap = new HashMap<String, ArrayList<String>>();
	}
	
	/**
	 * Unlike load(), nothing here is cached, and tokens ending in "_" are always searched.
	 * Overlapping tokens add the same name twice. Any failure is rethrown as
	 * QuizPlatformException.
	 */
	public ArrayList<String> getAllFileNamesWithPrefix(String completePrefix) throws QuizPlatformException
	{
		try
		{
			ArrayList<String> result = new ArrayList<String>();
			
			StringTokenizer tokenizer = new StringTokenizer(completePrefix,";");
			
			while (tokenizer.hasMoreTokens())
			{
				String prefix = tokenizer.nextToken();
							
				Activity act = Configuration.getInstance().getActivityReferenceGame();
				String className;
				
				if (Configuration.GAME_NAME_GUESSPLAYERPRO_16.equalsIgnoreCase(Configuration.getInstance().getGameName()) )
				{
					 className = act.getPackageName() + ".R$drawable";
				}
				else
				{
					className = act.getPackageName() + ".R$drawable";
				}
	
				if (prefix.endsWith("_"))
				{
					// The public static fields of the generated R.drawable class are the drawable
					// names. They are matched case-insensitively, so "Team_" also finds "team_a".
					Class<?> clazz = Class.forName(className);
	
					Field[] fList = clazz.getFields();
		
					for (Field f : fList)
					{
						if (f.getName().toUpperCase().startsWith(prefix.toUpperCase()))
						{
							Log.i(Configuration.TAG, "\tFound file --> " + f.getName());
							result.add(f.getName()); 
						}
					}
				}
				else
				{
					result.add(prefix); 
				}
			}
			
			return result;
		}
		catch (Exception e) 
		{
			Log.i(Configuration.TAG,"Exception loading from folder " + e.getMessage(), e);
			throw new QuizPlatformException("Unable to load from folder " + e.getMessage(), e);
		}
	}
	
	/**
	 * Metodo para obtener toda la asociacion de imagenes que siguen utilizando el prefijo completo.
	 * 
	 * @param String completePrefix
	 * @param boolean isNeedToSearchInFolder
	 * 
	 * @throws QuizPlatformException
	 * 
	 * @return int total. Numero de imagenes encontradas.
	 */
	public int load(String completePrefix, boolean isNeedToSearchInFolder) throws QuizPlatformException
	{
		try
		{
			int totalSize = 0;
			
			StringTokenizer tokenizer = new StringTokenizer(completePrefix,";");
			
			while (tokenizer.hasMoreTokens())
			{
				String prefix = tokenizer.nextToken();
				
				// Cached tokens are not searched again, so isNeedToSearchInFolder only has an
				// effect on the first load of a token.
				if (imageListMap.get(prefix) == null)
				{
					ArrayList<String> fileList = new ArrayList<String>();
	
					// Without a search, a token is stored as one literal name even when it ends in
					// "_".
					if (isNeedToSearchInFolder && prefix.endsWith("_"))
					{
						Activity act = Configuration.getInstance().getActivityReferenceGame();
		
						String className = act.getPackageName() + ".R$drawable";
		
						Log.i(Configuration.TAG, "Getting images with prefix " + prefix); 
		
						Class<?> clazz = Class.forName(className);
		
						Field[] fList = clazz.getFields();
			
						for (Field f : fList)
						{
							if (f.getName().toUpperCase().startsWith(prefix.toUpperCase()))
							{
								Log.i(Configuration.TAG, "Found file --> " + f.getName());
								fileList.add(f.getName()); 
							}
						}
					}
					else
					{
						fileList.add(prefix); 
					}
	
					imageListMap.put(prefix, fileList);
				}
					
				// Counts every token, cached or not, e.g. "team_;logo" with 3 drawables matching
				// "team_" gives 3 + 1 = 4.
				totalSize = totalSize + imageListMap.get(prefix).size();
			}
			
			return totalSize;
		}
		catch (Exception e) 
		{
			Log.i(Configuration.TAG,"Exception loading from folder " + e.getMessage(), e);
			throw new QuizPlatformException("Unable to load from folder " + e.getMessage(), e);
		}
	}

	/**
	 * Metodo para obtener un conjunto de imagenes aleatorias.
	 * 
	 * @param AleatoryImageInFolderQuestion quest
	 * @param int posCorrect
	 * @param int currentQuestionNumber
	 * @param String previousSuccessResult
	 * 
	 * @return ArrayList<String> resultImages 
	 */
	private ArrayList<String> getAleatoryImages(AleatoryImageInFolderQuestion quest, int posCorrect, int currentQuestionNumber, String previousSuccessResult)
	{
		ArrayList<String> result = new ArrayList<String>();	

		String completePrefix = quest.getPrefix(); 
		StringTokenizer tokenizer = new StringTokenizer(completePrefix,";");

		// Creamos una lista dinamica con todos los files
		ArrayList<String> imageListWithPrefix = new ArrayList<String>();

		// recuperamos todos los files asociados que comiencen por los prefix indicados
		while (tokenizer.hasMoreTokens())
		{
			String prefix = tokenizer.nextToken(); 
			// Every token must already have been loaded; this method does not fill the map.
			imageListWithPrefix.addAll(imageListMap.get(prefix));
		}	

		ArrayList<String> resultDescriptions = new ArrayList<String>();
		
		for (int i=0; i<quest.getNumberOptions(); i++)
		{
			boolean valid = false;
			
			// Each option slot keeps drawing until one candidate is accepted.
			int trial = 0;
			
			//Repetir mientras no encuentre una foto distinta
			while (!valid)
			{
				int random = Util.random(imageListWithPrefix.size());
	
				String imageName = imageListWithPrefix.get(random);
				trial ++;
				String successTeamName = null;
				
				/*
				 * Necesitamos obtener el nombre del equipo correcto para que
				 * los recortes de los falsos no puedan ser parecidos.
				 */
				if (currentQuestionNumber>0)
				{
					// The string resource name is built as "result<N>_<name>", e.g. round 2 with
					// "x" gives "result2_x". If it is missing, the identifier is 0 and getString
					// throws.
					String prefix = "result" + currentQuestionNumber+"_";
					int idTeam = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier(prefix+previousSuccessResult, "string", Configuration.getInstance().getActivityReferenceGame().getPackageName() );
					successTeamName = Configuration.getInstance().getActivityReferenceGame().getString(idTeam);	
				}
					
				// In later rounds the correct slot always reuses the previous answer image.
				if (currentQuestionNumber>0 && i==posCorrect)	// Para preguntas progresivas: Añadir la misma solución imagen previa y cada vez mas trozos
				{
					imageName = previousSuccessResult;
				}
				
				// Para preguntas que utilizan el texto para esconderse y no como una referencia a la imagen
				if (quest instanceof AleatoryImageInFolderImageQuestion || 
					Configuration.GAME_NAME_GUESSTEAM_15.equalsIgnoreCase(Configuration.getInstance().getGameName()) || 
					Configuration.GAME_NAME_GUESSTEAM_16.equalsIgnoreCase(Configuration.getInstance().getGameName()) || 
					Configuration.GAME_NAME_GUESSMULTI_16.equalsIgnoreCase(Configuration.getInstance().getGameName()))
				{
					String prefix = "result_";
					
					if (currentQuestionNumber>0)
						prefix = "result" + currentQuestionNumber+"_";
					
					//Conseguimos el String que representa la descripcion de nuestra opcion
					int idTeam = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier(prefix+imageName, "string", Configuration.getInstance().getActivityReferenceGame().getPackageName() );
					
					// En las preguntas progresivas no vamos a admitir posibles respuestas repetidas que utilicen igual nombre equipo
					String teamName = Configuration.getInstance().getActivityReferenceGame().getString(idTeam);	
					
					Log.i(Configuration.TAG,"Validating " + prefix+imageName + " -->" +teamName);
					
					// For this game any draw is accepted, with no duplicate or history check.
					if (Configuration.GAME_NAME_GUESSTEAM_16.equalsIgnoreCase(Configuration.getInstance().getGameName()))
					{
						result.add(imageName);
						
						resultDescriptions.add(teamName);
						
						valid = true;
					}
					else if (resultDescriptions.indexOf(teamName)>-1)
					{
						// Two options with the same description are rejected even when their image
						// names differ.
						Log.i(Configuration.TAG,"Repeated in screen with " + teamName + " - llevo " + i);
					}
					else if (currentQuestionNumber==0)	// No dar repetidos por imagenes.
					{
						// In the first round only the correct slot is checked against the history,
						// but every accepted image is recorded in it.
						if (i!=posCorrect || (i==posCorrect && !isRepeat(imageName,trial)))
						{
							// Control de repeticiones
							lastQuestions[lastQuestionPosition]=imageName;
							lastQuestionPosition++;
							if (lastQuestionPosition>=DUPLICATE_CONTROL)
							{
								lastQuestionPosition=0;
							}
							
					    	Log.i(Configuration.TAG,"Adding to options " + imageName+"--> "+teamName);
					    	result.add(imageName);
					    	
					    	resultDescriptions.add(teamName);
					    	
					    	valid = true;
						}
						else
						{
							Log.i(Configuration.TAG,"Repeated in last 10 " + imageName +"-"+i+"-"+posCorrect);
						}
					}
					else if (i!=posCorrect && (i==posCorrect || teamName.equalsIgnoreCase(successTeamName)))
					{
						// For a distractor this reduces to its name equalling the previous correct
						// name, so the answer cannot appear twice.
						Log.i(Configuration.TAG,"It matches with the solution...... no inserting.....");
					}
					else
					{
						Log.i(Configuration.TAG,"Adding to options " + imageName+"--> "+teamName);
						result.add(imageName);
				    	
						resultDescriptions.add(teamName);
				    	
						valid = true;
					}
				}
				//Validacion de ultimas respuestas -- de esta manera dificultamos los repetidos en preguntas consecutivas
				else if (!isRepeat(imageName,trial) && result.indexOf(imageName)<0)
				{
					// Other questions reject both recent images and images already on screen; each
					// accepted image is then recorded in the history ring.
					lastQuestions[lastQuestionPosition]=imageName;
					lastQuestionPosition++;
					if (lastQuestionPosition>=DUPLICATE_CONTROL)
					{
						lastQuestionPosition=0;
					}
					
			    	Log.i(Configuration.TAG,"Adding to options " + imageName);
			    	result.add(imageName);
			    	
			    	valid = true;
				}
			}
		}

		return result;
	}
	
	/**
	 * Determinar si una imagen esta repetida con una serie de imagenes historicas.
	 * 
	 * @param String imageName
	 * @param int trial
	 * 
	 * @return boolean result
	 */
	private static boolean isRepeat(String imageName, int trial)
	{
		boolean result = false;

		// After 10 trials the history is ignored, so only the on-screen checks can still reject a
		// draw.
		if (trial<=10)
		{
			for (int i=0;i<DUPLICATE_CONTROL;i++)
			{
				if (lastQuestions[i]!=null && lastQuestions[i].equalsIgnoreCase(imageName))
				{
					result=true;
					break;
				}
			}
		} 
		
		return result;
	}
	
	/**
	 * Rellena las opciones de una imagen con todas las posibilidades
	 * @throws QuizPlatformException 
	 */
	public void fill(AleatoryImageInFolderQuestion quest) throws QuizPlatformException
	{
		// Round 0: the prefixes are loaded and no previous answer is used.
		this.fill(quest, 0);
	}
	
	/**
	 * Rellena las opciones de una imagen con todas las posibilidades
	 * @throws QuizPlatformException 
	 */
	public void fill(AleatoryImageInFolderQuestion quest, int currentQuestionNumber) throws QuizPlatformException
	{
		String previousSuccessImage = null;
		
		// Only round 0 loads the map; later rounds reuse it and take the previous answer from
		// quest.getImg().
		if (currentQuestionNumber==0)
		{
			// This game never searches by folder, so its tokens are always literal names.
			if (Configuration.getInstance().getGameName().equalsIgnoreCase(Configuration.GAME_NAME_GUESSPLAYER_15))
				this.load(quest.getPrefix(), false);
			else
				this.load(quest.getPrefix(), !(quest instanceof AleatoryImageInFolderImageQuestion));
		}
		else
		{
			previousSuccessImage = quest.getImg();
		}	
		
		// Posicion aleatoria de la opcion correcta
		int posCorrect = Util.random(quest.getNumberOptions());

		ArrayList<String> options = this.getAleatoryImages(quest,posCorrect,currentQuestionNumber,previousSuccessImage);
		
		// Option text is the image name and option id is its position; the correct one is also
		// kept as the question image.
		quest.setImg(options.get(posCorrect));

		OptionList optList = new OptionList();;

		for (int i=0; i<quest.getNumberOptions(); i++)
		{
			Option opt = new Option();
			opt.setId(i);
			opt.setText(options.get(i));
			opt.setCorrect((i == posCorrect));
			optList.add(opt);
		}
		
		//Devolvemos la imagen en el caso de que sea necesario
		if (currentQuestionNumber>0)
			quest.setImg(previousSuccessImage);

		quest.setOptionList(optList);
	}
}
