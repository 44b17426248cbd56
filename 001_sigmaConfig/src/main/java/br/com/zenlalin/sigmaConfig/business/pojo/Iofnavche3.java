/*
 * Last level of the licence record. The access key joins the transmitted packet, while the module
 * licences are only held and read and are not part of the packet.
 */
package br.com.zenlalin.sigmaConfig.business.pojo;

import java.util.Date;

/**
 * Licence record with the access key of the mobile services and the licences of the separate
 * modules (alarm, Kiper, MySafety, MySecurity). A null module field means the licence does not
 * say.
 */
public class Iofnavche3 extends Iofnavche2 {

    private static final long serialVersionUID = 1L;

    private String chaveAcesso;
    /**
     * Wrapper types keep null apart from false or zero; callers must check for null before
     * unboxing, or a NullPointerException follows.
     */
    private Boolean alarm;
    private Boolean kiper;
    private Integer numContasKiper;
    private Date dataExpiracaoKiper;
    private Date dataValidadeMySafety;
    private Integer numDispositivosMySafety;
    private Date dataValidadeMySecurity;
    private Integer numDispositivosMySecurity;

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String chaveAcesso) {
        this.chaveAcesso = chaveAcesso;
    }

    public Boolean getAlarm() {
        return alarm;
    }

    /**
     * Returns a Boolean despite the "is" prefix, so an unset value comes back as null, not false.
     */
    public Boolean isKiper() {
        return kiper;
    }

    public Integer getNumContasKiper() {
        return numContasKiper;
    }

    public Date getDataExpiracaoKiper() {
        return dataExpiracaoKiper;
    }

    public Date getDataValidadeMySafety() {
        return dataValidadeMySafety;
    }

    public Integer getNumDispositivosMySafety() {
        return numDispositivosMySafety;
    }

    public Date getDataValidadeMySecurity() {
        return dataValidadeMySecurity;
    }

    public Integer getNumDispositivosMySecurity() {
        return numDispositivosMySecurity;
    }

    /**
     * The Iofnavche2 packet followed by the access key.
     */
    @Override
    public String getStringTransmissao() {
        // With the Iofnavche2 example and key "K", the packet ends "...:x:D1:x:true:x:K"; a null
        // key is sent as "null".
        return super.getStringTransmissao() + SEPARADOR + chaveAcesso;
    }
}
