package jwm.device.lib;

/**
 * Stand-in for the device type of jwm.device.lib, a guard-tour device maker's library that no
 * registry serves (see WmDevice for the record format it reads): READER for a packet of records
 * read by a patrol reader, TIMING for a packet that only asks for the clock.
 */
public enum DeviceType {
	READER,
	TIMING
}
