/*
 * Runs a single-player game on top of the level and question controllers. newGame sets the
 * starting lives, time and score; newQuestion draws a question from the current level.
 * successInLevel or failInLevel scores each answer until nextLevel moves on. Starting lives and
 * seconds come from a static block keyed on the configured game name, and newGame adds
 * subscription bonuses to them. failsInQuestion counts wrong answers on the current question, sets
 * the points and extra seconds a success earns, and is cleared by newQuestion and nextLevel.
 */
package es.av.quizPlatform.util;

import android.util.Log;

import es.av.quizPlatform.base.Level;
import es.av.quizPlatform.base.LevelList;
import es.av.quizPlatform.base.Question;
import es.av.quizPlatform.base.Statistic;
import es.av.quizPlatform.ctrl.LevelsCtrl;
import es.av.quizPlatform.ctrl.QuestionsCtrl;

public class GameOnePlayer extends Game {

    /**
     * Defaults that are overwritten once, when the class loads. Later checks in the block win, and
     * the time switch runs last, so it overrides any game's time.
     */
    private static int CONFIG_INIT_LIFES=3;
    private static int CONFIG_INIT_TIME=60;

    static {
        // Configuration must already hold the game name when this class is first loaded, because
        // these values are never recomputed. Example: for GAME_NAME_HANGMANSPORT_16 with
        // game.time.enable set to false, lives start at 5 and time at 99999250.
        if ( Configuration.GAME_NAME_HANGMANSPORT_16.equalsIgnoreCase(Configuration.getInstance().getGameName())){
            CONFIG_INIT_TIME=150;
            CONFIG_INIT_LIFES=5;
        }
        if ( Configuration.GAME_NAME_GUESSPLAYER_15.equalsIgnoreCase(Configuration.getInstance().getGameName())){
            CONFIG_INIT_TIME=45;
            CONFIG_INIT_LIFES=3;
        }
        if ( Configuration.GAME_NAME_TEST.equalsIgnoreCase(Configuration.getInstance().getGameName())){
            CONFIG_INIT_TIME=250;
            CONFIG_INIT_LIFES=50;
        }
        if ( Configuration.GAME_NAME_GUESSPLAYERPRO_16.equalsIgnoreCase(Configuration.getInstance().getGameName())){
            CONFIG_INIT_LIFES=5;
        }
        if ( Configuration.GAME_NAME_GUESSMULTI_16.equalsIgnoreCase(Configuration.getInstance().getGameName())){
            CONFIG_INIT_LIFES=5;
        }
        if ( Configuration.getInstance().getPropertyValue("game.time.enable","true").equalsIgnoreCase("false")){
            CONFIG_INIT_TIME=99999250;
        }
    }
    
    private Level currentLevel;
    private Question currentQuestion;
    private int lifes;
    private int secondsInLevel;
    /**
     * Wrong answers on the current question; it decides the points and extra seconds a success
     * earns.
     */
    private int failsInQuestion;
    /**
     * Receives each finished level in nextLevel.
     */
    private LevelList historialLevel;
    private boolean onlyOneLevel;

    
    protected GameOnePlayer() {
        historialLevel = new LevelList();
        onlyOneLevel=false;
    }
    
    public void newGame() {
        Log.i(Configuration.TAG,"New game......");
        LevelsCtrl.getInstance().newGame();
        // Bonuses add to the static defaults, and the game name is matched case-sensitively here.
        // Example: hangman with PREMIUM1 and PREMIUM2 starts with 150 + 100 + 200 = 450 seconds;
        // with PREMIUM3 and PREMIUM4 it starts with 5 + 3 + 5 = 13 lives.
        lifes = CONFIG_INIT_LIFES;
        secondsInLevel = CONFIG_INIT_TIME;
        if ( Configuration.GAME_NAME_HANGMANSPORT_16.equals(Configuration.getInstance().getGameName())){
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM1) ) secondsInLevel+=100;
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM2) ) secondsInLevel+=200;
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM3) ) lifes+=3;
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM4) ) lifes+=5;
        }

        if ( Configuration.GAME_NAME_GUESSPLAYER_15.equals(Configuration.getInstance().getGameName())){
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM1) ) secondsInLevel+=100;
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM2) ) lifes+=3;
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM3) ) lifes+=5;
            // PREMIUM4 doubles points, handled in successInLevel
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM4) ) {}
        }

        if ( Configuration.GAME_NAME_GUESSPLAYERPRO_16.equals(Configuration.getInstance().getGameName())){
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM1) ) lifes+=3;
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM2) ) lifes+=5;
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM3) ) lifes+=25; 
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM4) ) lifes+=50;
        }

        if ( Configuration.GAME_NAME_NBA_16.equals(Configuration.getInstance().getGameName())){
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM1) ) secondsInLevel+=100;
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM2) ) lifes+=3; 
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM3) ) lifes+=5; 
        }

        if ( Configuration.GAME_NAME_SCRATCH_EURO_16.equals(Configuration.getInstance().getGameName())){
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM1) ) secondsInLevel+=100;
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM2) ) lifes+=3; 
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM3) ) lifes+=5; 
        }
        
        
        // Read after LevelsCtrl.newGame so it reflects the controller's state for the new game.
        currentLevel = LevelsCtrl.getInstance().getCurrentLevel();
        QuestionsCtrl.getInstance().reset();
        statistic = new Statistic();
        score=0;
    }
    
    public int getScore(){
        return this.score;
    }
    
    public Level getCurrentLevel() {
        return currentLevel;
    }
     
    /**
     * Pins play to the given level and sets onlyOneLevel; within this class, only
     * setOnlyOneLevel(false) clears the flag again.
     */
    public void forceCurrentLevel(Level level) {
        currentLevel = level;
        onlyOneLevel=true;
    }
    
    public Question newQuestion(){
        // Needs currentLevel to be set by newGame or forceCurrentLevel. Resetting the fail count
        // restarts scoring for the new question.
        currentQuestion = QuestionsCtrl.getInstance().getAleatoryQuestion(currentLevel.getId());
        failsInQuestion=0;
        return currentQuestion;
    }

    public Question getCurrentQuestion(){
        return currentQuestion;
    }
    
    
    public Level getLevel(){
        return currentLevel;
    }
    
    /**
     * Points are 5 with no wrong answers, 3 after one and 0 after two or more. PREMIUM4 doubles
     * them for three games, giving 10, 6 or 0. The level records the success before isCompleted is
     * checked.
     */
    public boolean successInLevel(){
        currentLevel.addSuccess();
        int pointsToAdd = 0;
        if ( failsInQuestion==0 ) pointsToAdd = 5;
        else if (failsInQuestion==1) pointsToAdd = 3;
 

        if ( Configuration.GAME_NAME_GUESSPLAYER_15.equals(Configuration.getInstance().getGameName())){
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM4) ){
                pointsToAdd = pointsToAdd * 2;
            }
        }

        if ( Configuration.GAME_NAME_NBA_16.equals(Configuration.getInstance().getGameName())){
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM4) ){
                pointsToAdd = pointsToAdd * 2;
            }
        }

        if ( Configuration.GAME_NAME_SCRATCH_EURO_16.equals(Configuration.getInstance().getGameName())){
            if ( Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM4) ){
                pointsToAdd = pointsToAdd * 2;
            }
        }

        
        score = score + pointsToAdd;
        return currentLevel.isCompleted();
    }

    
    /**
     * Each wrong answer costs one life; returns true only on the call that brings lifes to exactly
     * zero.
     */
    public boolean failInLevel(){
        failsInQuestion++;
        lifes--;
        return (lifes == 0);
    }

    
    /**
     * Archives the finished level, then adds its points, the caller's extra points and its bonus
     * lives before asking the controller for the next level. The compound assignment narrows the
     * long extraPoints sum to int.
     */
    public void nextLevel(long extraPoints){
        historialLevel.add(currentLevel);
        score += currentLevel.getPoints();
        score += extraPoints;
        lifes += currentLevel.getAdditionalLifes();
        failsInQuestion = 0;
        currentLevel = LevelsCtrl.getInstance().nextLevel();
    }

    
    public int getSuccessSecondsPerLevel(){
        // Uses integer division: an extra time of 15 gives 15, 7 or 0 seconds for zero, one, or
        // more fails.
        return (failsInQuestion==0) ? currentLevel.getExtraTime() : ( failsInQuestion==1 ?  currentLevel.getExtraTime()/2 : 0);
    }
    
 
    public int getLifes() {
        return lifes;
    }

    public void setLifes(int lifes) {
        this.lifes = lifes;
    }

    /**
     * Records the current question's fail count, so it must run before newQuestion or nextLevel
     * clears that count.
     */
    public void updateStats(){
        statistic.update(failsInQuestion);
    }
    
    public Statistic getStatistic(){
        return statistic;
    }
    
    public int getSecondsInLevel(){
        return secondsInLevel;
    }

    public boolean isOnlyOneLevel() {
        return onlyOneLevel;
    }

    public void setOnlyOneLevel(boolean onlyOneLevel) {
        this.onlyOneLevel = onlyOneLevel;
    }


    public int getCurrentQuestionOrder() {
        return -1;
    }
    
}
