package es.fenvomex.games.remote;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of a ranking: the user, the nickname shown, the score, its position from 1, the date
 * it was made and the country of the user.
 */
public class Score implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userId;
	/**
	 * The nickname (or the Google Play alias in real-time rankings) shown in the row.
	 */
	public String alias;
	/**
	 * ISO country code, the uid's part before '-', such as "es".
	 */
	public String countryUid;
	public Integer score;
	public Integer position;
	public Date date;

	public String getUserId() {
		return userId;
	}

	public String getAlias() {
		return alias;
	}

	public String getCountryUid() {
		return countryUid;
	}

	public Integer getScore() {
		return score;
	}

	public Integer getPosition() {
		return position;
	}

	public Date getDate() {
		return date;
	}
}
