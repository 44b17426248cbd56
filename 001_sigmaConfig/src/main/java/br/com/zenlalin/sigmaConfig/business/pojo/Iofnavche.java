/*
 * Base licence record whose fields are read-only here. The subclasses add setters and extend
 * getStringTransmissao, each level appending its own fields to its parent's packet, so the class
 * sealed into the file decides what is sent.
 */
package br.com.zenlalin.sigmaConfig.business.pojo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Licence record, sealed into config/sigma.svl (see GeracaoChaveFacade.storeInfoChave and
 * SigmaConfiguration.getIofnavche).
 */
public class Iofnavche implements Serializable {

    /**
     * Fixed so that an existing sigma.svl still deserializes after compatible changes to these
     * classes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Separates the fields of the licence packet, as in the server's answer.
     */
    protected static final String SEPARADOR = ":x:";

    /**
     * Protected and without setters in this class, so only subclasses such as Iofnavche2 can fill
     * them.
     */
    protected Date dataExpiracao;
    protected int numCliente;
    protected int numContasLiberadas;
    protected String numeroSerieHD;

    public Date getDataExpiracao() {
        return dataExpiracao;
    }

    /**
     * dd/MM/yyyy, or an empty text when there is no expiry date.
     */
    public String getDataExpiracaoFormatada() {
        // A new formatter on every call, because SimpleDateFormat keeps mutable state and must not
        // be shared between threads.
        return dataExpiracao == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(dataExpiracao);
    }

    public int getNumCliente() {
        return numCliente;
    }

    public int getNumContasLiberadas() {
        return numContasLiberadas;
    }

    public String getNumeroSerieHD() {
        return numeroSerieHD;
    }

    /**
     * The text that is encrypted and sent to the licence server.
     */
    public String getStringTransmissao() {
        return numeroSerieHD;
    }
}
