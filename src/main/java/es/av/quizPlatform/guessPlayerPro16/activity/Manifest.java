/*
 * Holds one custom permission's fully qualified name as a string constant.
 */
package es.av.quizPlatform.guessPlayerPro16.activity;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "es.av.quizPlatform.guessPlayerPro16.activity.permission.C2D_MESSAGE";
    }
}
