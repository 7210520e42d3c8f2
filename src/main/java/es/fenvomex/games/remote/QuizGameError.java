package es.fenvomex.games.remote;

/**
 * This class generates the errors that can be used in all the service.
 */
public class QuizGameError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	// ----- ERROR EXCEPTIONS --------
	/**
	 * Game not available
	 */
	public static final int ERR_GAME_NOT_AVAILABLE = 1;
	/**
	 * Nickname already in server for other user
	 */
	public static final int ERR_NICKNAME_ALREADY_PRESENT = 2;
	/**
	 * Impossible register the score
	 */
	public static final int ERR_REGISTER_SCORE = 3;
	/**
	 * User not found
	 */
	public static final int ERR_USER_NOT_FOUND = 4;
	/**
	 * Service auth fail
	 */
	public static final int ERR_AUTH_FAIL = 998;
	/**
	 * Service server not available
	 */
	public static final int ERR_SERVER_NOT_AVAILABLE = 997;
	/**
	 * Unknow error
	 */
	public static final int ERR_UNKNOW = 999;
	
	/**
	 * Error code from the ERR_ constants; no constructor checks it, so any int is kept as given.
	 */
	private int result;

	/**
	 * As a RuntimeException this need not be caught, even where a throws clause names it.
	 */
	public QuizGameError(final int result) {
		super();
		this.result = result;
	}

	public QuizGameError(final int result, final Throwable cause) {
		super(cause);
		this.result = result;
	}

	public QuizGameError(final int result, final String message) {
		super(message);
		this.result = result;
	}

	public QuizGameError(final int result, final String message,
			final Throwable cause) {
		super(message, cause);
		this.result = result;
	}

	public int getResult() {
		return result;
	}

	/**
	 * Lets a handler change the code after construction.
	 */
	public void setResult(int result) {
		this.result = result;
	}
}
