/*
 * Process-wide settings singleton that combines the bundled configuration.properties asset, a
 * private SharedPreferences file and values that activities set in memory. setActivityReference
 * must come before init, because init and the preference methods reach storage and system services
 * through that activity. init loads the nickname and uid, creating and saving a uid if none
 * exists, copies the asset properties into props, and fills the subscription map.
 * Preference-backed getters read storage on each call, and setters write with commit, while
 * getPublicityEngine derives an ad engine once and caches it.
 */
package es.av.quizPlatform.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Singleton Configuration class to store all configuration values
 *
 */

public class Configuration {

    public static final int NICKNAME_MIN_LENGTH = 5;
    public static final int NICKNAME_MAX_LENGTH = 12;

    public static String TAG = "QP";
    public static String GAME_NAME_GUESSPLAYER_15 = "player15";
    public static String GAME_NAME_GUESSTEAM_15 = "guessTeam15";
    public static String GAME_NAME_GUESSTEAM_16 = "guessTeam16";
    public static String GAME_NAME_MUNDIAL_15 = "mundial15";
    public static String GAME_NAME_SPORTPLAYER_15 = "sportplayer15";
    public static String GAME_NAME_GUESSPLAYERPRO_16 = "playerpro16";
    public static String GAME_NAME_HANGMANSPORT_16 = "hangmanSports16";
    public static String GAME_NAME_NBA_16 = "nba16";    
    public static String GAME_NAME_SCRATCH_EURO_16 = "scratcheuro16";
    public static String GAME_NAME_GUESSMULTI_16 = "guessMulti16";
    public static String GAME_NAME_TEST = "test";
    // SUBSCRIPTIONS
    public static String SKU_PREMIUM1 = "premium1";
    public static String SKU_PREMIUM2 = "premium2";
    public static String SKU_PREMIUM3 = "premium3";
    public static String SKU_PREMIUM4 = "premium4";
    
    /**
     * Created lazily by getInstance and static, so every caller shares one object.
     */
    private static Configuration instance = null;
    /**
     * Context for every SharedPreferences and TelephonyManager access in this class; it must be
     * set before init or any preference method is called.
     */
    private Activity activityReference = null;
    /**
     * Only stored and returned here; the game-specific load activity sets it to itself.
     */
    private Activity activityReferenceGame = null;
    private String nickName;
    private String uid;
    
    private String gameName;
    /**
     * -1 means not set, and getNumberLevelsPassed then loops zero times and returns 0.
     */
    private int numberLevels = -1;
    private boolean newLookAndFeel = false;
    /**
     * Filled by init with every key from the configuration.properties asset and read through the
     * getPropertyValue methods.
     */
    private Properties props = new Properties();

    /**
     * Name of the private SharedPreferences file that all stored values in this class use.
     */
    public static final String SHARED_PRIVATE_CONFIGURATION = "PRIVATE_CONFIG";
    public static final String CATALOG_NICKNAME = "CATALOG_NICKNAME";
    public static final String CATALOG_UID = "CATALOG_UID";
    public static final String CATALOG_SHOWINSTRUCTIONS = "CATALOG_SHOWINSTRUCTIONS";
    /**
     * Prefix with the sku appended, so premium2 is stored under CATALOG_SUBSCRIPTION_premium2.
     */
    public static final String CATALOG_SUBSCRIPTION = "CATALOG_SUBSCRIPTION_";
    public static final String CATALOG_SUBSCRIPTION_TITLE = "CATALOG_SUBSCRIPTION_TITLE_";
    /**
     * Prefix with the level id appended, so level 3 is stored under CATALOG_LEVELPASSED_3.
     */
    public static final String CATALOG_LEVEL_PASSED = "CATALOG_LEVELPASSED_";    
    public static final String CATALOG_GP_DISPLAYNAME = "CATALOG_GP_DISPLAYNAME";
    public static final String CATALOG_GP_LEVEL = "CATALOG_GP_LEVEL";
    
    // CONFIGURATION PROPERTIES FILE   
    public static final String CONFIG_LANGUAJES = "game.languajes";
    public static final String CONFIG_GP_LEADERBOARD = "game.gp.leaderboard";
    public static final String CONFIG_GP_COMPATIBILITYVERSION = "game.gp.compatibilityVersion";
    public static final String CONFIG_PUBLICITY = "game.publicity";
    public static final String CONFIG_ADMOB_SMART ="game.admob.smart";
    public static final String CONFIG_ADMOB_INTERSTITIAL ="game.admob.interstitial";
    public static final String CONFIG_ADMOB_ADREWARDED = "game.admob.adRewarded";
    public static final String CONFIG_FACEBOOK_SMART_PLACEMENTID ="game.facebook.smart.placementId";
    public static final String CONFIG_FACEBOOK_INTERSTITIAL_PLACEMENTID ="game.facebook.interstitial.placementId";
    public static final String CONFIG_AMAZON_KEY ="game.amazon.key";
    public static final String CONFIG_URL_FACEBOOK ="game.url.facebook";
    public static final String CONFIG_URL_TWITTER ="game.url.twitter";
    public static final String CONFIG_URL_GOOGLEPLAY ="game.url.googleplay";
    public static final String CONFIG_URL_GOOGLEPLAY_AV_PUBLICITY ="game.url.googleplay.avPublicity";
    
    public static final String CONFIG_LOGIN_GP="game.login.gp";
    public static final String CONFIG_TIME_ENABLE="game.time.enable";

    /**
     * Ad networks that getPublicityEngine can choose or forcePublicityEngine can set.
     */
    public enum PublicityEngine { ADMOB, FACEBOOK, AMAZON };
    /**
     * Static, so once read it is reused by later getPublicityEngine calls without asking the
     * TelephonyManager again.
     */
    private static String simCountryCode = null;
    /**
     * null until getPublicityEngine decides or forcePublicityEngine sets it; once set,
     * getPublicityEngine returns it unchanged.
     */
    private PublicityEngine publicityEngine = null;
    /**
     * UNKNOWN is never stored in the map; getSuscribtionState returns it only for skus missing
     * from the map.
     */
    public enum SubscriptionState {SUBSCRIBED, NON_SUBSCRIBED, UNKNOWN };
    /**
     * Holds each sku's state as loaded by init or changed by setSubscription.
     */
    private HashMap<String, SubscriptionState> subscriptionsMap = new HashMap<String, Configuration.SubscriptionState>();

    /**
     * GetInstace
     * @return
     */
    public static Configuration getInstance() {
        // The first call creates the object, and later calls return the same one.
        if (instance == null) {
            instance = new Configuration();
        }
        return(instance);
    }

    /** Constructor private */
    private Configuration() {}
   
    /**
     * Getters and setters
     */
    public Activity getActivityReference() {
        return activityReference;
    }

    public void setActivityReference(Activity activityReference) {
        this.activityReference = activityReference;
    }
    
    public Activity getActivityReferenceGame() {
        return activityReferenceGame;
    }

    public void setActivityReferenceGame(Activity activityReferenceGame) {
        this.activityReferenceGame = activityReferenceGame;
    }
    
    /**
     * Init
     */
    public void init() {
        // The three steps of init sit in separate try blocks, so a failure in one still lets the
        // next run.
        try {   
            // Nick
            SharedPreferences sharedP = activityReference.getSharedPreferences(Configuration.SHARED_PRIVATE_CONFIGURATION,Context.MODE_PRIVATE);
            // Stays null when no nickname was saved.
            nickName = sharedP.getString(CATALOG_NICKNAME, null); 
            // uid
            uid = sharedP.getString(CATALOG_UID, null); 
            // A uid is generated only when none is stored and is then persisted so later launches
            // reuse it; for example, SIM country es and a random value of 4821 give es-4821.
            if (uid==null) {
                Log.i(TAG, "Creating new uid......");
                // From Syms country code and random number
                TelephonyManager tm = (TelephonyManager) activityReference.getSystemService(Context.TELEPHONY_SERVICE);
                String countryCode = tm.getSimCountryIso();
                uid = countryCode + "-" + Util.random(Integer.MAX_VALUE);
                SharedPreferences.Editor editor = sharedP.edit();
                editor.putString(CATALOG_UID, uid);
                // commit writes synchronously, so the new uid is stored before init goes on.
                editor.commit();
            }
            Log.i(TAG, "UID " + uid);
        }
        catch (Exception e) {
            Log.e(TAG, "Error " + e.getMessage());
        }

        // Proporties game
        try {
            Resources resources = activityReference.getApplicationContext().getResources();
            AssetManager assetManager = resources.getAssets();            
            InputStream inputStream = assetManager.open("configuration.properties");
            Properties properties = new Properties();
            try {
                properties.load(inputStream);
            } finally {
                // Closed in finally so the stream is released even if parsing throws.
                inputStream.close();
            }
            // Enumerate
            String value;
            Enumeration<?> e = properties.propertyNames();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                value = properties.getProperty(key);
                // The game.name key, matched ignoring case, also sets gameName; every key, this
                // one included, is still copied into props.
                if (key.equalsIgnoreCase("game.name")) {
                    setGameName(value);
                }
                // To properties
                props.put(key, value);
            }
        }
        catch (IOException e) {
            Log.i(TAG, "Error init settings");
        }
        
        // Suscriptions
        try {
            Log.i(TAG, "Loading suscriptions from sharedPreferences");
            String sku = "premium";
            SharedPreferences sharedP = activityReference.getSharedPreferences(Configuration.SHARED_PRIVATE_CONFIGURATION, Context.MODE_PRIVATE);
            // Builds premium1 to premium4, the same strings as SKU_PREMIUM1 to SKU_PREMIUM4.
            for (int i=1; i<=4; i++) 
            {
                String completeSku=sku+i;
                String suscribed = sharedP.getString(CATALOG_SUBSCRIPTION+completeSku, null);
                // Any stored value counts as subscribed; setSubscription deletes the key on
                // unsubscribe, so absence means not subscribed.
                if (suscribed!=null) {
                    subscriptionsMap.put(completeSku, SubscriptionState.SUBSCRIBED);                            
                } else {
                    subscriptionsMap.put(completeSku, SubscriptionState.NON_SUBSCRIBED);
                }
                Log.i(TAG, "\t"+completeSku + "-->" + subscriptionsMap.get(completeSku));
            }
        }
        catch (Exception e) {
            Log.i(TAG, "Error init settings premiums");
        }
    }
    
    /**
     * Returns true while CATALOG_SHOWINSTRUCTIONS is absent, false once showInstructions(false)
     * has stored it, and false if reading fails.
     */
    public boolean getInstructions() {
        try {
            SharedPreferences sharedP = activityReference.getSharedPreferences(Configuration.SHARED_PRIVATE_CONFIGURATION,Context.MODE_PRIVATE);
            String instructions = null;
            if (sharedP!=null) {
                instructions = sharedP.getString(CATALOG_SHOWINSTRUCTIONS, null);
            }
            if (instructions==null) {
                return true;
            }
            else {
                return false;
            }
        }
        catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Unlike setUid, this replaces and persists the uid, using init's country-plus-random format.
     */
    public void setNewUid() {
        SharedPreferences sharedP = activityReference.getSharedPreferences(Configuration.SHARED_PRIVATE_CONFIGURATION,Context.MODE_PRIVATE);
        TelephonyManager tm = (TelephonyManager) activityReference.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = tm.getSimCountryIso();
        uid = countryCode + "-" + Util.random(Integer.MAX_VALUE);
        SharedPreferences.Editor editor = sharedP.edit();
        editor.putString(CATALOG_UID, uid);
        editor.commit();   
    }
    
    /**
     * show true deletes the key so getInstructions returns true again; show false stores a value
     * so it returns false.
     */
    public void showInstructions(boolean show) {
        SharedPreferences sharedP = activityReference.getSharedPreferences(Configuration.SHARED_PRIVATE_CONFIGURATION,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedP.edit();
        if (!show) {
            editor.putString(CATALOG_SHOWINSTRUCTIONS, "false");
        }
        else {
            editor.remove(CATALOG_SHOWINSTRUCTIONS);
        }
        editor.commit();         
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Changes only the in-memory value, which this method does not save, so a later init call
     * replaces it with the stored one.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    
    public String getUid() {
        return uid;
    }

    /**
     * Only in memory; setNewUid is the method that also saves the uid.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * Also called by init for the game.name property, so whichever call runs last wins.
     */
    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
    
    public String getPropertyValue(String key) {
        return props.getProperty(key);
    }
    
    public String getPropertyValue(String key, String defaultValue) {
        return props.getProperty(key, defaultValue);
    }
    
    /**
     * Splits a pipe-separated value and skips empty tokens, so a|b||c gives [a, b, c]. The key
     * must exist, because a null string makes the StringTokenizer constructor throw.
     */
    public ArrayList<String> getPropertyValueAsArrayList(String key) {
        ArrayList<String> result = new ArrayList<String>();
        String str = props.getProperty(key);
        StringTokenizer tokenizer = new StringTokenizer(str,"|"); 
        while (tokenizer.hasMoreElements()) {
            result.add(tokenizer.nextToken());
        }
        return result;
    }

    public int getNumberLevels() {
        return numberLevels;
    }

    public void setNumberLevels(int numberLevels) {
        this.numberLevels = numberLevels;
    }
    
    /**
     * Incremented on every getPublicityEngine call.
     */
    static int countPublicity = 0;
    public PublicityEngine getPublicityEngine() {  
        countPublicity++;
        // Decided once from game.publicity. AMAZON stays Amazon when the SIM country is unknown or
        // listed, and otherwise becomes Facebook on API level 9 (GINGERBREAD) or higher, or AdMob
        // below. FACEBOOK gives Facebook or AdMob by the same API check. ADMOB, any other value or
        // a missing property gives AdMob.
        if (publicityEngine==null) {
            Log.i(TAG, "Guessing publicity engine to use........");       
            String publicityName = getPropertyValue("game.publicity");
            if ("AMAZON".equalsIgnoreCase(publicityName)) {
                /*
                 * Check nationality of Sym Card
                 * US, UK, DE, FR, ES, IT, JP
                 */
                if (simCountryCode==null) {
                    Log.i(TAG, "1 GETTING SIMCountryCode ");
                    // If this throws, simCountryCode stays null, which selects Amazon below.
                    try {
                        TelephonyManager tm = (TelephonyManager) activityReference.getSystemService(Context.TELEPHONY_SERVICE);
                        simCountryCode = tm.getSimCountryIso();
                    }
                    catch (Exception e) {
                        Log.i(TAG,  "Exception getting SIMcountryCode " + e.getMessage());
                    }
                    
                }
                if (simCountryCode==null) {                  
                    publicityEngine = PublicityEngine.AMAZON;
                }
                else {      
                    Log.i(TAG, "Using SIMCountryCode " + simCountryCode);                      
                    // Compared ignoring case, so a lowercase es matches ES and keeps Amazon, while
                    // br falls through to the API-level check.
                    if ("US".equalsIgnoreCase(simCountryCode) ||
                            "UK".equalsIgnoreCase(simCountryCode) ||
                            "DE".equalsIgnoreCase(simCountryCode) ||
                            "FR".equalsIgnoreCase(simCountryCode) ||
                            "ES".equalsIgnoreCase(simCountryCode) ||
                            "IT".equalsIgnoreCase(simCountryCode) ||
                            "JP".equalsIgnoreCase(simCountryCode)                           
                        ) 
                    {
                        Log.i(TAG, "Amazon Ads allowed in this country "+ simCountryCode);
                        publicityEngine = PublicityEngine.AMAZON;
                    }
                    else {
                        // Facebook for android 2.3 and higher
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD) {
                            publicityEngine = PublicityEngine.FACEBOOK;
                        }
                        else {
                            publicityEngine = PublicityEngine.ADMOB;
                        }
                    }
                }
            }
            else if ("FACEBOOK".equalsIgnoreCase(publicityName)) {
                // Facebook for android 2.3 and higher
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD) {
                    publicityEngine = PublicityEngine.FACEBOOK;
                }
                else {
                    publicityEngine = PublicityEngine.ADMOB;
                }
            }
            else if ("ADMOB".equalsIgnoreCase(publicityName)) {
                publicityEngine = PublicityEngine.ADMOB;
            }
            else {
                publicityEngine = PublicityEngine.ADMOB;
            }		            
           
        }
        return publicityEngine;
    }
    
    /**
     * Overrides the cached engine for later getPublicityEngine calls. FACEBOOK on a device below
     * API 9 becomes AMAZON; any other value is stored as given, and null clears the cache so the
     * next call decides again.
     */
    public void forcePublicityEngine(PublicityEngine engine) {
        if (PublicityEngine.FACEBOOK.equals(engine)) {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD) {
                publicityEngine = PublicityEngine.FACEBOOK;
            }
            else {
                publicityEngine = PublicityEngine.AMAZON;
            }
        }
        else {
            publicityEngine = engine;
        }
    }  
    
    /**
     * Subscriptions
     * @param sku
     * @param skuTitle
     * @param subscribed
     */
    public void setSubscription(String sku, String skuTitle, boolean subscribed) {
        Log.i(TAG, "Changing sucription " + sku + " to " + subscribed);
        // Keeps memory and storage in step: the map entry is replaced first, then the preference
        // keys are written or deleted with commit.
        subscriptionsMap.remove(sku);
        if (subscribed) {
            subscriptionsMap.put(sku, SubscriptionState.SUBSCRIBED);
        }
        else {
            subscriptionsMap.put(sku, SubscriptionState.NON_SUBSCRIBED);
        }
        if (subscribed) {
            SharedPreferences sharedP = activityReference.getSharedPreferences(Configuration.SHARED_PRIVATE_CONFIGURATION,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedP.edit();
            editor.putString(CATALOG_SUBSCRIPTION+sku, "true");
            // The title is saved next to the flag so getSubscriptionTitle can return it later.
            editor.putString(CATALOG_SUBSCRIPTION_TITLE+sku, skuTitle);
            editor.commit();         
        }
        else {
            SharedPreferences sharedP = activityReference.getSharedPreferences(Configuration.SHARED_PRIVATE_CONFIGURATION,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedP.edit();
            // Keys are removed rather than set to false, because init treats any stored value as
            // subscribed.
            editor.remove(CATALOG_SUBSCRIPTION+sku);
            editor.remove(CATALOG_SUBSCRIPTION_TITLE+sku);
            editor.commit();          
        }
    }
    
    // Level passed
    public void setLevelAsPassed(int levelId) {
        Log.i(TAG, "Setting level " + levelId + " as passed");
        SharedPreferences sharedP = activityReference.getSharedPreferences(Configuration.SHARED_PRIVATE_CONFIGURATION,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedP.edit();
        // Any non-empty value marks the level as passed for isLevelPassed.
        editor.putString(CATALOG_LEVEL_PASSED+levelId, "true");
        editor.commit();        
    }
    
    public boolean isLevelPassed(int levelId) {
        SharedPreferences sharedP = activityReference.getSharedPreferences(Configuration.SHARED_PRIVATE_CONFIGURATION,Context.MODE_PRIVATE);
        String isPassed = sharedP.getString(CATALOG_LEVEL_PASSED+levelId, null);
        // TextUtils.isEmpty is true for both null and an empty string, so a missing key means not
        // passed.
        return !TextUtils.isEmpty(isPassed);        
    }
    
    public SubscriptionState getSuscribtionState(String sku) {
        // UNKNOWN for skus never loaded or set, for example when called before init.
        return (subscriptionsMap.get(sku)==null)? SubscriptionState.UNKNOWN : subscriptionsMap.get(sku);
    } 
    
    public String getSubscriptionTitle(String sku) {
        try {
            SharedPreferences sharedP = activityReference.getSharedPreferences(Configuration.SHARED_PRIVATE_CONFIGURATION,Context.MODE_PRIVATE);
            // Falls back to the sku itself when no title was saved.
            return sharedP.getString(CATALOG_SUBSCRIPTION_TITLE+sku, sku);
        }
        catch (Exception e) {
            // A failed read also returns the sku, so callers always get a displayable string.
            return sku; // Default as sku
        }
    } 
    
    public boolean isSubscribed(String sku) {
        return (SubscriptionState.SUBSCRIBED.equals(getSuscribtionState(sku))) ;
    }
    
    /**
     * Counts subscribed skus among premium1 to premium4, giving 0 to 4; with premium1 and premium3
     * subscribed, result goes to 1, then 2.
     */
    public int getNumberSubscritions() {
        int result = 0; 
        if (isSubscribed(Configuration.SKU_PREMIUM1)) {
            result = 1;
        }
        if (isSubscribed(Configuration.SKU_PREMIUM2)) {
            result++;
        }
        if (isSubscribed(Configuration.SKU_PREMIUM3)) {
            result++;
        }
        if (isSubscribed(Configuration.SKU_PREMIUM4)) {
            result++;
        }
        return result;
    }
    
    /**
     * Reads one preference per level id from 0 to numberLevels-1; with numberLevels 3 and levels 0
     * and 2 stored, it returns 2.
     */
    public int getNumberLevelsPassed() {
        int totalLevels = getNumberLevels();
        int passed = 0;
        for (int i=0;i<totalLevels;i++) {
            if (isLevelPassed(i)) {
                passed++;
            }
        }
        return passed;       
    }
    
    /**
     * Look and Feel
     */
    public void setNewLookAndFeel() {
        this.newLookAndFeel = true;
    }
    
    public boolean isNewLookAndFeel() {
        return newLookAndFeel;
    }
    
    
    /*
     * Google Play
     */    
    public void setGooglePlayAlias(String gpAlias) {
        Log.i(TAG, "Setting googlePlay alias  " + gpAlias);
        SharedPreferences sharedP = activityReference.getSharedPreferences(Configuration.SHARED_PRIVATE_CONFIGURATION,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedP.edit();
        editor.putString(CATALOG_GP_DISPLAYNAME, gpAlias);
        editor.commit();           
    }
    
    public String getGooglePlayAlias() {
        try {
            SharedPreferences sharedP = activityReference.getSharedPreferences(Configuration.SHARED_PRIVATE_CONFIGURATION,Context.MODE_PRIVATE);
            // UNK is returned when no alias was saved or reading fails.
            return sharedP.getString(CATALOG_GP_DISPLAYNAME, "UNK"); 
        }
        catch (Exception e) {
            return "UNK";
        }
    }
    
    public int getGooglePlayLevel() {
        try {
            SharedPreferences sharedP = activityReference.getSharedPreferences(Configuration.SHARED_PRIVATE_CONFIGURATION,Context.MODE_PRIVATE);
            // Defaults to level 1 when nothing was saved or reading fails.
            return sharedP.getInt(CATALOG_GP_LEVEL, 1); 
        }
        catch (Exception e) {
            return 1;
        }
    }
    
    /**
     * gpLevel must not be null, since putInt unboxes it.
     */
    public void setGooglePlayLevel(Integer gpLevel) {
        Log.i(TAG, "Setting googlePlay level  " + gpLevel);
        SharedPreferences sharedP = activityReference.getSharedPreferences(Configuration.SHARED_PRIVATE_CONFIGURATION,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedP.edit();
        editor.putInt(CATALOG_GP_LEVEL, gpLevel);
        editor.commit();           
    }

}
