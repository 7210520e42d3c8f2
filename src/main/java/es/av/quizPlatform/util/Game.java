package es.av.quizPlatform.util;

import android.util.Log;

import es.av.quizPlatform.base.Level;
import es.av.quizPlatform.base.Question;
import es.av.quizPlatform.base.Statistic;
import es.av.quizPlatform.exception.QuizPlatformException;

/**
 * Represents a generic game
 * Abstract class to implement in each game
 *
 */

public abstract class Game {
    
    public enum GameType { ONEPLAYER, MULTIPLAYER, REALTIME } 

    /**
     * Holds the current game for the whole app; each newGame or newRealTimeGameAsInvited call
     * replaces it. getInstance returns null until one of them runs.
     */
    protected static Game instance;    
    
    protected int score;
    protected Statistic statistic = new Statistic();

    public static Game getInstance() { 
        return (instance!=null)? instance : null;
    }
    
    /**
     * Unlike newGame(REALTIME), this creates a GameRealTime without calling its newGame, so none
     * of that setup runs.
     */
    public static void newRealTimeGameAsInvited() throws QuizPlatformException {
        Log.i(Configuration.TAG, "GameRealTime.newRealTimeGameAsInvited");
        // The game is created without calling newGame
        instance = new GameRealTime();
    }
    
    /**
     * instance is assigned before its newGame runs, so if that throws, getInstance still returns
     * the new, partly set up game. A null gameType throws NullPointerException in the log call.
     */
    public static void newGame(GameType gameType) throws QuizPlatformException {
        Log.i(Configuration.TAG, "GameRealTime.newGame " + gameType.toString());
        if (GameType.ONEPLAYER.equals(gameType)) {
            instance = new GameOnePlayer();
            instance.newGame();
        }
        else if (GameType.MULTIPLAYER.equals(gameType)) {
            instance = new GameMultiPlayer();
            instance.newGame();
        }
        else if (GameType.REALTIME.equals(gameType)) {
            instance = new GameRealTime();
            instance.newGame();
        }
    }
    
    /* Init game */
    public abstract void newGame() throws QuizPlatformException;
    
    /* Get current level */
    public abstract Level getCurrentLevel();   
    
    /* Success in level */
    public abstract boolean successInLevel();
    
    /* Get score */
    public abstract int getScore();

    /* Fail in level */
    public abstract boolean failInLevel();
    
    public abstract Level getLevel();    
    
    /* Get current question */
    public abstract Question getCurrentQuestion();
    
    /* Get new question */
    public abstract Question newQuestion();
    
    /* Get current order */
    public abstract int getCurrentQuestionOrder();
    
    /* Set the level */
    public abstract void forceCurrentLevel(Level level);   
    
    /* Set the number of lifes */
    public abstract void setLifes(int lifes);   
    
    /* Get the number of lifes */
    public abstract int getLifes();  
    
    /* Next level */
    public abstract void nextLevel(long timeStart);   
    
    /* Magic Seconds: seconds for each score */
    public abstract int getSuccessSecondsPerLevel();
    
    /* Seconds transcurred in the level */
    public abstract int getSecondsInLevel();
    
    /* Gets the statistic */
    public abstract Statistic getStatistic();

    /* Updates statistic */
    public abstract void updateStats();
    
    /* Only one level */
    public abstract boolean isOnlyOneLevel();

    public abstract void setOnlyOneLevel(boolean onlyone);
   
}
