/*
 * Empty activity type that takes all its behaviour from the platform base activity.
 */
package es.av.quizPlatform.activity.multiPlayer;

import es.av.quizPlatform.activity.QuizPlatformActivity;

public class TurnBasedGPActivity extends QuizPlatformActivity {

}
