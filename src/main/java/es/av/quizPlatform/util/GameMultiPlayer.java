/*
 * Builds and serializes the question sets of a two-player match. newGame draws five shared
 * questions at random levels. addChosenQuestionsPlayer1 fills the first player's five-question set
 * on its first call and the second player's set on the next. persist writes the three arrays as
 * UTF-8 JSON bytes. unPersist rebuilds them from such bytes, recreating each question by
 * reflection from its stored class name, id, level and, for image questions, its options.
 * hasAllQuestions reports when all three arrays are present and non-empty.
 */
package es.av.quizPlatform.util;

import android.util.Log;

import es.av.quizPlatform.base.AleatoryImageInFolderImageQuestion;
import es.av.quizPlatform.base.AleatoryImageInFolderQuestion;
import es.av.quizPlatform.base.Level;
import es.av.quizPlatform.base.Option;
import es.av.quizPlatform.base.OptionList;
import es.av.quizPlatform.base.Question;
import es.av.quizPlatform.base.Statistic;
import es.av.quizPlatform.ctrl.AleatoryImageInFolderCtrl;
import es.av.quizPlatform.ctrl.LevelsCtrl;
import es.av.quizPlatform.ctrl.QuestionsCtrl;
import es.av.quizPlatform.exception.QuizPlatformException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameMultiPlayer extends Game {

    
    /**
     * Total questions per match; it is halved to 5 for the common set and again for each player's
     * set.
     */
    private final int QUESTIONS_MULTIPLAYER=10;
    
    /**
     * Null until newGame or unPersist fills it; persist iterates it without a null check, so one
     * of those must run first.
     */
    private Question[] commonQuestions;
    /**
     * The first addChosenQuestionsPlayer1 call fills player 1's array and the next call fills
     * player 2's. Either may stay null, and persist then leaves its key out.
     */
    private Question[] chosenQuestionsPlayer1;
    private Question[] chosenQuestionsPlayer2;
    
    /**
     * Short keys naming the three arrays in the persisted JSON; unPersist looks up the same keys,
     * so renaming one stops it reading bytes written under the old key.
     */
    private final String JSON_TAG_COMMON_QUESTIONS="tcq";
    private final String JSON_TAG_QUESTIONS_PLAYER1="tp1";
    private final String JSON_TAG_QUESTIONS_PLAYER2="tp2";
    /**
     * Keys inside each question object. Option objects reuse the key "id" for their own id, which
     * cannot clash because each option is a separate JSON object.
     */
    private final String JSON_QUESTION_ID="id";
    private final String JSON_QUESTION_LEVEL="level";
    private final String JSON_QUESTION_CLASS="class";
    private final String JSON_QUESTION_OPTIONS="options";
    private final String JSON_OPTION_ID="id";
    private final String JSON_OPTION_TEXT="text";
    private final String JSON_OPTION_CORRECT="correct";
    
    
    public void newGame() throws QuizPlatformException {
        Log.i(Configuration.TAG,"New multiPlayer game......");
        QuestionsCtrl.getInstance().reset();
        statistic = new Statistic();
        score=0;
        QuestionsCtrl.getInstance().reset();
        // Only the common set is rebuilt here; the players' chosen arrays keep whatever they
        // already held.
        commonQuestions = new Question[QUESTIONS_MULTIPLAYER/2];
        int numberOfLevels = LevelsCtrl.getInstance().getNumberOfLevels();
        
        for (int i=0; i<QUESTIONS_MULTIPLAYER/2; i++){
            int randomLevel = Util.random(numberOfLevels);
            Question q = QuestionsCtrl.getInstance().getAleatoryQuestion(randomLevel);
            // Every drawn question must be an AleatoryImageInFolderQuestion, or this cast throws
            // ClassCastException; fill prepares the question before it is stored.
            AleatoryImageInFolderCtrl.getInstance().fill((AleatoryImageInFolderQuestion)q);
            commonQuestions[i]=q;
        }
    }
    
    /**
     * Player 1 is checked first, so the first call fills player 1's set and the second fills
     * player 2's. Any later call changes nothing while both arrays are non-empty. Unlike newGame,
     * these questions are not passed to fill.
     */
    public void addChosenQuestionsPlayer1(){
        int numberOfLevels = LevelsCtrl.getInstance().getNumberOfLevels();
        if (chosenQuestionsPlayer1==null || chosenQuestionsPlayer1.length==0){
            chosenQuestionsPlayer1 = new Question[QUESTIONS_MULTIPLAYER/2];
            for (int i=0; i<QUESTIONS_MULTIPLAYER/2; i++){
                int randomLevel = Util.random(numberOfLevels);
                Question q = QuestionsCtrl.getInstance().getAleatoryQuestion(randomLevel);
                chosenQuestionsPlayer1[i]=q;
            }
        }else if (chosenQuestionsPlayer2==null || chosenQuestionsPlayer2.length==0){
            chosenQuestionsPlayer2 = new Question[QUESTIONS_MULTIPLAYER/2];
            for (int i=0; i<QUESTIONS_MULTIPLAYER/2; i++){
                int randomLevel = Util.random(numberOfLevels);
                Question q = QuestionsCtrl.getInstance().getAleatoryQuestion(randomLevel);
                chosenQuestionsPlayer2[i]=q;
            }
        }
    }
    
    public boolean hasAllQuestions(){
        // True only when each of the three arrays is non-null with at least one element. Null
        // elements, which unPersist can leave behind, are not checked.
        if ( commonQuestions!=null && commonQuestions.length>0 && chosenQuestionsPlayer1!=null && chosenQuestionsPlayer1.length>0 && chosenQuestionsPlayer2!=null && chosenQuestionsPlayer2.length>0){
            return true;
        }else {
            return false;
        }
    }
    
    /**
     * Returns the option as a JSON string, not an object, so the question's options array holds
     * strings and unPersistQuestion must parse each one again.
     */
    private String getJson(Option o) throws JSONException{
        JSONObject retVal = new JSONObject();
        retVal.put(JSON_OPTION_ID, o.getId());
        retVal.put(JSON_OPTION_TEXT, o.getText());
        retVal.put(JSON_OPTION_CORRECT, o.isCorrect());
        String st = retVal.toString();
        return st;
    }
    
    /**
     * The runtime class name is written so unPersistQuestion can recreate the same subclass.
     * Options are written only for AleatoryImageInFolderImageQuestion, the one type whose options
     * unPersistQuestion restores.
     */
    private String getJson(Question q) throws JSONException{
        
        JSONObject retVal = new JSONObject();
        retVal.put(JSON_QUESTION_ID, q.getId());
        retVal.put(JSON_QUESTION_LEVEL, q.getLevel());
        retVal.put(JSON_QUESTION_CLASS, q.getClass().getName());
        if ( q instanceof AleatoryImageInFolderImageQuestion ){
            AleatoryImageInFolderImageQuestion q1 = (AleatoryImageInFolderImageQuestion)q;
            JSONArray jsonOptionsArray = new JSONArray();
            for (Option op: q1.getOptionList() ){
                jsonOptionsArray.put(getJson(op));
            }
            retVal.put(JSON_QUESTION_OPTIONS, jsonOptionsArray);
        }
        String st = retVal.toString();
        return st;
    }
    
    /**
     * Each question goes into its array as its own JSON string, and a player's key is written only
     * when that array is non-empty. On a JSONException the error is logged and whatever was added
     * before it is still returned.
     */
    public byte[] persist() {
        JSONObject retVal = new JSONObject();
        try{
            JSONArray jsonArray = new JSONArray();
            // Throws NullPointerException if commonQuestions was never set.
            for (Question q: commonQuestions){
                jsonArray.put(getJson(q));
            }
            retVal.put(JSON_TAG_COMMON_QUESTIONS, jsonArray);
            
            if (chosenQuestionsPlayer1!=null && chosenQuestionsPlayer1.length>0){
                jsonArray = new JSONArray();
                for (Question q: chosenQuestionsPlayer1){
                    jsonArray.put(getJson(q));
                }
                retVal.put(JSON_TAG_QUESTIONS_PLAYER1, jsonArray);
            }
            if (chosenQuestionsPlayer2!=null && chosenQuestionsPlayer2.length>0){
                jsonArray = new JSONArray();
                for (Question q: chosenQuestionsPlayer2){
                    jsonArray.put(getJson(q));
                }
                retVal.put(JSON_TAG_QUESTIONS_PLAYER2, jsonArray);
            }
            
        }catch(JSONException e){
            Log.i(Configuration.TAG,"ERROR persisting.........");
            e.printStackTrace();
        }
        String st = retVal.toString();
        Log.d(Configuration.TAG,"==== PERSISTING\n"+st);
        // The UTF-8 encoding here matches the decoding in unPersist.
        return st.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * A null input is only logged and leaves the current state untouched. A player's set is read
     * only when persist wrote its key.
     */
    public void unPersist(byte[] byteArray) {
        if (byteArray==null){
            Log.d(Configuration.TAG,"Empty array---possible bug.");
        }else {
            String st;
            try {
                st = new String(byteArray,"UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                return;
            }
            try{
                JSONObject obj = new JSONObject(st);
                // A key missing from the JSON leaves the matching field as it was, so an array
                // from an earlier match can survive a load.
                if (obj.has(JSON_TAG_COMMON_QUESTIONS)){
                    JSONArray idQuestionList = obj.getJSONArray(JSON_TAG_COMMON_QUESTIONS);
                    commonQuestions = new Question[idQuestionList.length()];
                    for (int i=0; i<idQuestionList.length(); i++){
                        // Each element is cast to String because persist stores questions as JSON
                        // strings. An element that cannot be rebuilt is stored as null.
                        commonQuestions[i]=unPersistQuestion((String)idQuestionList.get(i));
                    }
                }
                if (obj.has(JSON_TAG_QUESTIONS_PLAYER1)){
                    JSONArray idQuestionList = obj.getJSONArray(JSON_TAG_QUESTIONS_PLAYER1);
                    chosenQuestionsPlayer1 = new Question[idQuestionList.length()];
                    for (int i=0; i<idQuestionList.length(); i++){
                        chosenQuestionsPlayer1[i]=unPersistQuestion((String)idQuestionList.get(i));
                    }
                }
                if (obj.has(JSON_TAG_QUESTIONS_PLAYER2)){
                    JSONArray idQuestionList = obj.getJSONArray(JSON_TAG_QUESTIONS_PLAYER2);
                    chosenQuestionsPlayer2 = new Question[idQuestionList.length()];
                    for (int i=0; i<idQuestionList.length(); i++){
                        chosenQuestionsPlayer2[i]=unPersistQuestion((String)idQuestionList.get(i));
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * Returns null when the class key is absent, the class is not a Question, or the class cannot
     * be loaded or built. Once the question is constructed, a later failure such as a missing
     * level or a bad option is logged and the partly restored question is still returned. A string
     * that is not valid JSON throws JSONException to the caller, which aborts the rest of
     * unPersist.
     */
    private Question unPersistQuestion(String objStr) throws JSONException{
        JSONObject obj = new JSONObject(objStr);
        Question q = null;
        try {
            if (obj.has(JSON_QUESTION_CLASS)){
                // The false argument loads the class without running its static initializers.
                Class<?> questionClass = Class.forName((String)obj.get(JSON_QUESTION_CLASS), false, GameMultiPlayer.class.getClassLoader());
                if (Question.class.isAssignableFrom(questionClass)){
                    // Built through the public (int id) constructor, as RealTimeJsonParser does; the
                    // id, level and options that persist wrote are applied to it.
                    q = (Question)questionClass.getConstructor(int.class).newInstance(obj.getInt(JSON_QUESTION_ID));
                    q.setLevel(obj.getInt(JSON_QUESTION_LEVEL));
                    if (obj.has(JSON_QUESTION_OPTIONS) && q instanceof AleatoryImageInFolderImageQuestion){
                        JSONArray jsonOptionsArray = obj.getJSONArray(JSON_QUESTION_OPTIONS);
                        OptionList options = new OptionList();
                        for (int i=0; i<jsonOptionsArray.length(); i++){
                            // Options were stored as strings, so each is parsed into its own
                            // JSONObject before its fields are read.
                            JSONObject jsonOption = new JSONObject(jsonOptionsArray.getString(i));
                            Option o = new Option();
                            o.setId(jsonOption.getInt(JSON_OPTION_ID));
                            o.setText(jsonOption.getString(JSON_OPTION_TEXT));
                            o.setCorrect(jsonOption.getBoolean(JSON_OPTION_CORRECT));
                            options.add(o);
                        }
                        ((AleatoryImageInFolderImageQuestion)q).setOptionList(options);
                    }
                }else {
                    Log.e(Configuration.TAG, "Unable to unpersist question "+questionClass.getName());
                }
            }
        } catch (Exception e) {
            Log.e(Configuration.TAG, "Unable to unpersist question "+e.getMessage());
        }
        return q;
    }
    
    
    public Level getCurrentLevel() {
        return null;
    }
    public void forceCurrentLevel(Level level) {

    }
    public void setOnlyOneLevel(boolean onlyOneLevel) {

    }
    public boolean isOnlyOneLevel() {
        return false;
    }
    public Level getLevel() {
        return null;
    }
    public Question getCurrentQuestion() {
        return null;
    }
    public int getLifes() {
        return 0;
    }
    public void setLifes(int lifes) {

    }
    public Question newQuestion() {
        return null;
    }
    public int getScore() {
        return 0;
    }
    public int getSecondsInLevel() {
        return 0;
    }
    public int getSuccessSecondsPerLevel() {
        return 0;
    }
    public void nextLevel(long extraPoints) {

    }
    public void updateStats() {

    }
    public boolean successInLevel() {
        return false;
    }
    public boolean failInLevel() {
        return false;
    }
    public Statistic getStatistic() {
        return null;
    }
    public int getCurrentQuestionOrder() {
        return -1;
    }
    
    
    
}
