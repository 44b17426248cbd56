/*
 * Checks for, and runs the script that updates, the five aggregation tables on a connection passed
 * in by the caller; this class never closes that connection. verifyAgregationTables adds up one
 * existence probe per table. atualizarTabelasAgregacaoBI loads the bi.sql script from the
 * classpath through readScriptAtualizacao and runs it in a single execute call.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class BIDAO {

    private Connection connection;

    public BIDAO(Connection con) {
        connection = con;
    }

    public boolean verifyAgregationTables() throws Exception {
        boolean ret = false;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = connection.createStatement();
            // Each subquery yields 1 when its table exists and NULL otherwise, and NULL plus
            // anything is NULL, which getInt reads as 0. With all five tables present the sum is
            // 5; with only four, the whole expression is NULL, read as 0, so the method returns
            // false.
            rs = stmt.executeQuery(
                    "SELECT (SELECT 1 FROM SYSOBJECTS WHERE NAME='AGREGACAO_DESLOCAMENTOS') "
                    + "+ (SELECT 1 FROM SYSOBJECTS WHERE NAME='AGREGACAO_EVENTOS') "
                    + "+ (SELECT 1 FROM SYSOBJECTS WHERE NAME='AGREGACAO_EVENTOS_HORA') "
                    + "+ (SELECT 1 FROM SYSOBJECTS WHERE NAME='AGREGACAO_EVENTOS_MOTIVO_ALARME') "
                    + "+ (SELECT 1 FROM SYSOBJECTS WHERE NAME='AGREGACAO_EVENTOS_OPERADOR_FECHAMENTO') ");

            if (rs.next()) {
                int num = rs.getInt(1);
                if (num == 5) {
                    ret = true;
                }
            }

            return ret;
        } catch (Exception e) {
            throw e;
        } finally {
            if (rs != null) {
                rs.close();
            }

            if (stmt != null) {
                stmt.close();
            }
        }
    }

    public void atualizarTabelasAgregacaoBI() throws Exception {
        Statement stmt = null;

        try {
            String buf = readScriptAtualizacao();

            stmt = connection.createStatement();

            // The whole script goes to the database in one execute call rather than being split
            // into separate statements.
            stmt.execute(buf);
        } catch (Exception e) {
            throw e;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    private String readScriptAtualizacao() throws Exception {
        InputStream inputStream = null;
        InputStreamReader streamReader = null;
        BufferedReader bufferedReader = null;

        try {
            // A missing resource yields null here, so the InputStreamReader constructor throws
            // NullPointerException, which is then rethrown.
            inputStream = this.getClass().getResourceAsStream("/br/com/zenlalin/sigmaProcessor/persistence/sql/bi.sql");
            streamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(streamReader);
            String line;
            String buf = "";

            while ((line = bufferedReader.readLine()) != null) {
                // Each line keeps a trailing newline, so statements on consecutive lines don't run
                // together.
                buf += line + "\n";
            }

            return buf;
        } catch (Exception e) {
            throw e;
        } finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (streamReader != null) {
                streamReader.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }

    }
}
