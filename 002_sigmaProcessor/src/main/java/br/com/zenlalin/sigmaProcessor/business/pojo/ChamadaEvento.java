/*
 * Mutable data holder with no logic of its own: each private field is read and written only
 * through its matching getter and setter, and every field stays null until its setter is called.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import java.util.Date;

public class ChamadaEvento {

    private Integer id;
    private Integer cdEvento;
    private String cdChamada;
    private Date data;
    private String telefone;
    private Integer cdUsuario;
    
    public Integer getId() {
        return id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    
    public Integer getCdEvento() {
        return cdEvento;
    }
    
    public void setCdEvento(Integer cdEvento) {
        this.cdEvento = cdEvento;
    }
    
    public String getCdChamada() {
        return cdChamada;
    }
    
    public void setCdChamada(String cdChamada) {
        this.cdChamada = cdChamada;
    }
    
    public Date getData() {
        return data;
    }
    
    /**
     * The setter keeps the Date reference it is given and getData returns that same object, so any
     * later change the caller makes to it shows up here.
     */
    public void setData(Date data) {
        this.data = data;
    }
    
    public String getTelefone() {
        return telefone;
    }
    
    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }
    
    public Integer getCdUsuario() {
        return cdUsuario;
    }
    
    public void setCdUsuario(Integer cdUsuario) {
        this.cdUsuario = cdUsuario;
    }
    
}
