package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.util.I18NUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Informacoes do evento que devem ir no corpo da mensagem de email.
 * 
 */
public class ManagementNotificationInfo {
    
    /** simple date format. */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    
    /** nome do cliente. */
    private String clientName;
    
    /** Conta do Cliente.*/
    private String account;

    /** Particao do Cliente.*/
    private String partition;

    /** Descricao do Evento (ou o cod + descricao). */
    private String eventCodeAndDescription;

    /** Data de Inclusao / Recebimento. */
    private Date receptionDate;

    /** Data do Fechamento. */
    private Date closingDate;

    /** Operador fechador do Evento. */
    private String closingOperator;
    
    /** Log. */
    private String log;
    
    /** Log de Tratativa. */
    private String managementLog;
    
    /**
     * This address is carried alongside the event data but is not part of getNotificationMessage.
     */
    private String emailEmpresa;

    /**
     * retorna. nome do cliente.
     * 
     * @return the clientName.
     */
    public String getClientName() {
	return clientName;
    }

    /**
     * seta. clientName.
     * 
     * @param clientName .
     */
    public void setClientName(String clientName) {
	this.clientName = clientName;
    }

    /**
     * retorna. Conta.
     * 
     * @return the Conta.
     */
    public String getAccount() {
        return account;
    }

    /**
     * seta. Conta.
     * 
     * @param account .
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * retorna. Particao.
     * 
     * @return the Particao.
     */
    public String getPartition() {
        return partition;
    }

    /**
     * seta. Particao.
     * 
     * @param partition .
     */
    public void setPartition(String partition) {
        this.partition = partition;
    }

    /**
     * retorna. log.
     * 
     * @return the log.
     */
    public String getLog() {
	return log;
    }

    /**
     * seta. log.
     * 
     * @param log .
     */
    public void setLog(String log) {
	this.log = log;
    }

    /**
     * retorna. managementLog.
     * 
     * @return the managementLog.
     */
    public String getManagementLog() {
	return managementLog;
    }

    /**
     * seta. managementLog.
     * 
     * @param managementLog .
     */
    public void setManagementLog(String managementLog) {
	this.managementLog = managementLog;
    }

    /**
     * retorna. Descricao do Evento (ou o cod + descricao).
     * 
     * @return the Descricao do Evento (ou o cod + descricao).
     */
    public String getEventCodeAndDescription() {
        return eventCodeAndDescription;
    }

    /**
     * seta. Descricao do Evento (ou o cod + descricao).
     * 
     * @param eventCodeAndDescription .
     */
    public void setEventCodeAndDescription(String eventCodeAndDescription) {
        this.eventCodeAndDescription = eventCodeAndDescription;
    }
    
    /**
     * retorna. Data de Inclusao / Recebimento.
     * 
     * @return the Data de Inclusao / Recebimento.
     */
    public Date getReceptionDate() {
        return receptionDate;
    }

    /**
     * seta. Data de Inclusao / Recebimento.
     * 
     * @param receptionDate .
     */
    public void setReceptionDate(Date receptionDate) {
        this.receptionDate = receptionDate;
    }

    /**
     * retorna. Data do Fechamento.
     * 
     * @return the Data do Fechamento.
     */
    public Date getClosingDate() {
        return closingDate;
    }

    /**
     * seta. Data do Fechamento.
     * 
     * @param closingDate .
     */
    public void setClosingDate(Date closingDate) {
        this.closingDate = closingDate;
    }
    
    /**
     * retorna. Operador fechador do Evento.
     * 
     * @return the Operador fechador do Evento.
     */
    public String getClosingOperator() {
        return closingOperator;
    }

    /**
     * seta. Operador fechador do Evento.
     * 
     * @param closingOperator .
     */
    public void setClosingOperator(String closingOperator) {
        this.closingOperator = closingOperator;
    }

    /**
     * Retorna se possui ou nao log de tratativa.
     * @return true caso possua log de tratativa
     */
    public boolean hasManagementLog() {
	// A log that is null, empty or only whitespace counts as having no management log.
	return (this.getManagementLog() != null && !this.getManagementLog().trim().isEmpty());
    }
    
    /**
     * Retorna a data de inclusao / recebimento formatada
     * @return a data de inclusao / recebimento formatada
     */
    public String getFormattedReceptionDate() {
	// This throws NullPointerException if receptionDate was never set, because the date goes
	// straight to SimpleDateFormat.format.
	return getFormattedDate(this.getReceptionDate());
    }
    
    /**
     * Retorna a data de fechamento formatada
     * @return a data de fechamento formatada
     */
    public String getFormattedClosingDate() {
	// This throws NullPointerException if closingDate was never set, so both dates must be filled
	// before building the message.
	return getFormattedDate(this.getClosingDate());
    }
    
    /**
     * Retorna a data formatada
     * @param date
     * @return a data formatada
     */
    private String getFormattedDate(Date date) {
	// The format is day/month/four-digit year followed by 24-hour time with seconds.
	// SimpleDateFormat is not thread-safe and each instance owns its own, so one instance must not
	// be formatted from several threads at once.
	return dateFormat.format(date);
    }
    
    /**
     * Retorna a mensagem que deve conter no corpo do e-mail enviado
     * @return a mensagem que deve conter no corpo do e-mail enviado
     */
    public String getNotificationMessage() {
	// The array is positional: name, account, partition, event, reception date, closing date,
	// management log, log. Reordering it changes which value lands in each placeholder of the
	// message. A null management log is passed as is, because hasManagementLog is not checked
	// here.
	return I18NUtils.getString(I18N_A_M.MANAGEMENT_LOG_NOTIFICATION_MESSAGE, new Object[] {this.getClientName(), this.getAccount(), this.getPartition(),
		this.getEventCodeAndDescription(), this.getFormattedReceptionDate(), this.getFormattedClosingDate(), this.getManagementLog(),
		this.getLog()});
    }

    /**
     * @return the emailEmpresa
     */
    public String getEmailEmpresa() {
        return emailEmpresa;
    }

    /**
     * @param emailEmpresa the emailEmpresa to set
     */
    public void setEmailEmpresa(String emailEmpresa) {
        this.emailEmpresa = emailEmpresa;
    }
    
}
