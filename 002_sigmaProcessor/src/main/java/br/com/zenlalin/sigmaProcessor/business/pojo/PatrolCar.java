/*
 * Holds a patrol car's id, name, position text and driver, and turns the position into a JTS
 * Coordinate on request.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.util.Utils;

import com.vividsolutions.jts.geom.Coordinate;

/**
 * A patrol car (VIATURA), its last position and the user driving it.
 */
public class PatrolCar {

	private long id;
	private String name;
	/**
	 * Latitude and longitude are kept as text and converted anew on every getCoordinate call.
	 */
	private String latitude;
	private String longitude;
	/**
	 * The driving user; null until setUser is called.
	 */
	private User user;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Null while the position is missing or not numeric.
	 */
	public Coordinate getCoordinate() {
		return Utils.getCooodinate(latitude, longitude);
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
