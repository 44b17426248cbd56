package jwm.device.lib;

import java.util.Date;

/**
 * Stand-in for a record of jwm.device.lib, a guard-tour device maker's library that no registry
 * serves: one record line read by WmDevice.parseData (see WmDevice for the format).
 */
public class Record {

	private final String guardID;
	private final String addressID;
	private final Date readTime;
	private final RecordType recordtype;
	private final String information;

	Record(String guardID, String addressID, Date readTime, RecordType recordtype, String information) {
		this.guardID = guardID;
		this.addressID = addressID;
		this.readTime = readTime;
		this.recordtype = recordtype;
		this.information = information;
	}

	/** The guard's tag or card. */
	public String getGuardID() {
		return guardID;
	}

	/** The button (check point) read; empty when the record has none. */
	public String getAddressID() {
		return addressID;
	}

	public Date getReadTime() {
		return readTime;
	}

	public RecordType getRecordtype() {
		return recordtype;
	}

	public String getInformation() {
		return information;
	}
}
