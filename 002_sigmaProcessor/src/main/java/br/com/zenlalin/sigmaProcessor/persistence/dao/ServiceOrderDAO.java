/*
 * Writes a list of service orders into the dbORDEM table as a JDBC batch, binding nine fields of
 * each order in the column order of the INSERT. The prepared statement is closed by
 * try-with-resources, but the connection from BaseDAO is not closed here.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.pojo.ServiceOrder;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IServiceOrderDAO;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

public class ServiceOrderDAO extends BaseDAO implements IServiceOrderDAO {

    @Override
    public void insertServiceOrderBatch(List<ServiceOrder> serviceOrders) throws SQLException {
        try (PreparedStatement pstmt = getConnection().prepareStatement(
                        "INSERT INTO dbORDEM (CD_CLIENTE, ID_INSTALADOR, ABERTURA, DEFEITO, EXECUTADO, OPABRIU, IDOSDEFEITO, TEMPOEXECUCAOPREVISTO, CD_OS_SOLICITANTE) values (?,?,?,?,?,?,?,?,?)");) {
            for (int i = 0; i < serviceOrders.size(); i++) {
                // Parameter positions restart at 1 for each order, and the postfix index++ walks
                // them 1 through 9 to match the column list.
                int index = 1;
                ServiceOrder serviceOrder = serviceOrders.get(i);
                
                pstmt.setLong(index++, serviceOrder.getClientId());
                pstmt.setLong(index++, serviceOrder.getInstallerId());
                // The opening date is converted through its epoch milliseconds, so an order with
                // no opening date throws before its row is queued.
                pstmt.setTimestamp(index++, new Timestamp(serviceOrder.getOpening().getTime()));
                pstmt.setString(index++, serviceOrder.getDefectText());
                pstmt.setString(index++, serviceOrder.getServiceExecuted());
                pstmt.setLong(index++, serviceOrder.getOpeningOperator());
                pstmt.setLong(index++, serviceOrder.getDefect());
                pstmt.setLong(index++, serviceOrder.getExpectedExecutionTime());
                pstmt.setLong(index++, serviceOrder.getRequester());
                
                pstmt.addBatch();
                // With 250 orders, the 101 rows queued up to i = 100 are sent here, and the
                // remaining 149 are sent by the final executeBatch.
                if (i == 100) {
                    pstmt.executeBatch();
                }
            }
            pstmt.executeBatch();
        }
    }
}
