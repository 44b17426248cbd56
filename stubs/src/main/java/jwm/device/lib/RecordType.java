package jwm.device.lib;

/**
 * Stand-in for the record type of jwm.device.lib, a guard-tour device maker's library that no
 * registry serves: the TYPE field of a record line (see WmDevice), written as the constant's name.
 */
public enum RecordType {
	Normal,
	ManuAlarm,
	LowVoltage,
	GPSCheckPoint,
	GPSPosition,
	GPSRandom,
	GPSTrail,
	GPSUnknown
}
