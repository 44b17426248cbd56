/*
 * Pairs a user id with a date and time, both set through setters.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import java.util.Date;

/**
 * A MySafety user id with the current time at the user's client site.
 */
public class MySafetyCurrentTimeUserId {

	private Date datetime;
	/**
	 * A primitive, so it is zero until setUserId is called.
	 */
	private long userId;

	public Date getDatetime() {
		return datetime;
	}

	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
