package javax.comm;

/**
 * Stand-in for javax.comm.CommDriver of the Java Communications API, which no registry serves; this
 * javax.comm stand-in hands on to RXTX (gnu.io), whose own driver drives every port. Callers only
 * name the type (they pass null to CommPortIdentifier.addPortName), so it has no members.
 */
public interface CommDriver {
}
