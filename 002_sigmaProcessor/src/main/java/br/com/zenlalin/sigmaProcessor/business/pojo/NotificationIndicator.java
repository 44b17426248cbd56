/*
 * Carries per-channel notification flags (e-mail, SMS, mobile push, AMT mobile push, update-hour
 * mobile push) together with the recebimento, deslocado and sendLog flags.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

public class NotificationIndicator {

    /**
     * Every flag defaults to false, so an indicator from the default constructor reports no
     * channel.
     */
    private boolean notifyByEmail;
    private boolean notifyBySms;
    private boolean notifyByMobilePush;
    private boolean notifyByAmtMobilePush;
    private boolean notifyByUpdateHourMobilePush;
    private boolean recebimento;
    private boolean deslocado;
    /**
     * Independent of the channel flags; isNotifiedByAll does not read it.
     */
    private boolean sendLog;

    public boolean isNotifyByEmail() {
        return notifyByEmail;
    }

    public void setNotifyByEmail(boolean notifiedByEmail) {
        this.notifyByEmail = notifiedByEmail;
    }

    public boolean isNotifyBySms() {
        return notifyBySms;
    }

    public void setNotifyBySms(boolean notifiedBySMS) {
        this.notifyBySms = notifiedBySMS;
    }

    public boolean isNotifyByMobilePush() {
        return notifyByMobilePush;
    }

    public void setNotifyByMobilePush(boolean notifiedByMobilePush) {
        this.notifyByMobilePush = notifiedByMobilePush;
    }

    public boolean isNotifyByAmtMobilePush() {
        return notifyByAmtMobilePush;
    }

    public void setNotifyByAmtMobilePush(boolean notifiedByAmtMobilePush) {
        this.notifyByAmtMobilePush = notifiedByAmtMobilePush;
    }

    /**
     * True only when e-mail, SMS, mobile push and AMT mobile push are all set.
     * notifyByUpdateHourMobilePush is not part of this check, so it can be false while this
     * returns true.
     */
    public boolean isNotifiedByAll() {
        return isNotifyByEmail() && isNotifyBySms() && isNotifyByMobilePush() && isNotifyByAmtMobilePush();
    }

    public boolean isNotifyByUpdateHourMobilePush() {
        return notifyByUpdateHourMobilePush;
    }

    public void setNotifyByUpdateHourMobilePush(boolean notifiedByUpdateHourMobilePush) {
        this.notifyByUpdateHourMobilePush = notifiedByUpdateHourMobilePush;
    }

	public boolean isRecebimento() {
		return recebimento;
	}

	public void setRecebimento(boolean recebimento) {
		this.recebimento = recebimento;
	}

	public boolean isDeslocado() {
		return deslocado;
	}

	public void setDeslocado(boolean deslocado) {
		this.deslocado = deslocado;
	}

	public boolean isSendLog() {
		return sendLog;
	}

	public void setSendLog(boolean sendLog) {
		this.sendLog = sendLog;
	}
	
}
