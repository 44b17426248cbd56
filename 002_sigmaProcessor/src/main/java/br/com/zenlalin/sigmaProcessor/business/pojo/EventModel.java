/*
 * Describes one event model: its numeric id, code id, event code, auxiliary value, description and
 * a cacheable flag that starts as true. The auxiliary value is kept as set and normalized only
 * when read. clone returns a shallow copy.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.util.Utils;

public class EventModel implements Cloneable {
	
	private Long idModel;
	
	private String idCode;
	
	private String eventCode;
	
	private String auxiliary;
	
	private String description;
	
	/**
	 * Starts true in the constructor. The transient modifier excludes it from serializers that
	 * honour the modifier.
	 */
	private transient boolean cacheable;
	
	public EventModel() {
		super();
		cacheable = true;
	}

	public Long getIdModel() {
		return idModel;
	}

	public void setIdModel(Long idModel) {
		this.idModel = idModel;
	}

	public boolean isCacheable() {
		return cacheable;
	}

	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	public String getEventCode() {
		return eventCode;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

	/**
	 * Null passes through unchanged. Any other value goes through Utils.removeLeftSideZeros on
	 * each read, so the getter may not return exactly what the setter stored.
	 */
	public String getAuxiliary() {
		if (auxiliary == null) {
			return null;
		}
		return Utils.removeLeftSideZeros(auxiliary);
	}

	public void setAuxiliary(String auxiliary) {
		this.auxiliary = auxiliary;
	}

	public String getIdCode() {
		return idCode;
	}
	
	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * A shallow field copy; all fields are Strings, a Long or a boolean. On
	 * CloneNotSupportedException, the stack trace is printed and null is returned.
	 */
	@Override
	public EventModel clone() {
		EventModel clone = null;
		
		try {
			clone = (EventModel) super.clone();
		}
		catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
		}
		
		return clone;
	}
}
