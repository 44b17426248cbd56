package br.com.zenlalin.sigmaProcessor.business.facade.automaticdispatch;

import br.com.zenlalin.sigmaProcessor.business.pojo.Central;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventCode;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventToDispatch;
import br.com.zenlalin.sigmaProcessor.business.pojo.PatrolCar;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IAttendantDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;

import com.vividsolutions.jts.geom.Coordinate;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The Class AutomaticDispatchFacade.
 */
public class AutomaticDispatchFacade {
    /**
     * Checks if is dispatch automatically.
     *
     * @param sigmaSettings the sigma settings
     * @param central the central
     * @param eventCode the event code
     * @return true, if is dispatch automatically
     */
    public boolean isDispatchAutomatically(SigmaSettings sigmaSettings, Central central,
            EventCode eventCode) {
        // All six conditions must hold. The null check on the shift comes before the comparison so
        // the unboxing in "> 0" never sees null, and a shift of zero or less blocks automatic
        // dispatch.
        return sigmaSettings.isEnableAutomaticDispatch()
                && sigmaSettings.isMonitorarViaturas()
                && eventCode.getShift() != null
                && eventCode.getShift() > 0
                && eventCode.isAllowAutomaticDispatchPatrolCar()
                && central.isAutomaticallyDispatch();
    }

    /**
     * Gets the destination point.
     *
     * @param e the e
     * @param c the c
     * @return the destination point
     */
    public Coordinate getDestinationPoint(Event e, Central c) {
        // The event's own coordinate takes precedence and the central's coordinate is the
        // fallback. The result is still null when neither has one.
        Coordinate coordinate = e.getCoordinate();
        if (coordinate == null) {
            coordinate = c.getCoordinate();
        }
        return coordinate;
    }

    /**
     * Gets the patrol car from availables.
     *
     * @param event the event
     * @param list the list
     * @return the patrol car from availables
     */
    public PatrolCar getPatrolCarFromAvailables(EventToDispatch event,
            List<PatrolCar> list) {
        PatrolCar nearest = null;
        // An empty list yields null. With no destination point, the first car in list order is
        // chosen without measuring distance.
        if (!list.isEmpty()) {
            if (event.getDestinationPoint() == null) {
                nearest = list.get(0);
            } else {
                nearest = findNearestPatrolCar(list, event.getDestinationPoint());
            }
        }
        return nearest;
    }

    /**
     * Gets the patrol car from availables.
     *
     * @param ev the ev
     * @param central the central
     * @param list the list
     * @return the patrol car from availables
     */
    public PatrolCar getPatrolCarFromAvailables(Event ev, Central central,
            List<PatrolCar> list) {
        PatrolCar nearest = null;
        if (!list.isEmpty()) {
            // Same selection as the overload above, except that the destination comes from the
            // event, falling back to the central.
            Coordinate destinationPoint = getDestinationPoint(ev, central);
            if (destinationPoint == null) {
                nearest = list.get(0);
            } else {
                nearest = findNearestPatrolCar(list, destinationPoint);
            }
        }
        return nearest;
    }

    /**
     * Find nearest patrol car.
     *
     * @param list the list
     * @param destinationPoint the destination point
     * @return the patrol car
     */
    private PatrolCar findNearestPatrolCar(List<PatrolCar> list, Coordinate destinationPoint) {
        PatrolCar pc;
        Coordinate patrolCarLocation;
        double currentDistance;
        PatrolCar nearest = null;
        Double distance = null;
        Iterator<PatrolCar> i = list.iterator();
        while (i.hasNext()) {
            pc = i.next();
            patrolCarLocation = pc.getCoordinate();
            // Cars without a coordinate are skipped. Because the test is a strict greater-than,
            // the earliest car wins a tie: two cars both 5.0 away leave the first one chosen.
            if (patrolCarLocation != null) {
                // JTS distance is planar Euclidean distance in the coordinates' own units, so
                // (0,0) to (3,4) gives 5.0.
                currentDistance = destinationPoint.distance(patrolCarLocation);
                if (distance == null || distance > currentDistance) {
                    distance = currentDistance;
                    nearest = pc;
                }
            }
        }
        // When no car has a coordinate, the first car is used. The callers only come here with a
        // non-empty list.
        if (nearest == null) {
            nearest = list.get(0);
        }
        return nearest;
    }

    /**
     * Checks if is time allow zone escape.
     *
     * @param con the con
     * @param event the event
     * @return true, if is time allow zone escape
     * @throws SQLException the SQL exception
     */
    public boolean isTimeAllowZoneEscape(Connection con, Event event) throws SQLException {
        IAttendantDAO dao = null;
        try {
            dao = DAOPool.getInstance().borrowAttendantDAO(con);
            Date timeToAllowZoneEscape = dao.getTimeAllowZoneEscape(event.getXdaAttendantId());
            // An attendant allowance counts only if it ends after the event's reception time.
            // Otherwise the schedule decides.
            if (timeToAllowZoneEscape != null && timeToAllowZoneEscape.after(event.getReceptionTime())) {
                return true;
            } else {
                return dao.isTimeScheduledForZoneEscape(event.getReceptionTime());
            }
        } catch (SQLException e) {
            throw e;
        } finally {
            // The DAO goes back to the pool on every path, including when a query throws. dao is
            // still null here if borrowing itself threw.
            DAOPool.getInstance().returnDAO(dao);
        }
    }
}
