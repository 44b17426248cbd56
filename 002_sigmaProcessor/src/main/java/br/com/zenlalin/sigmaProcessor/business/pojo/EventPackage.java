package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;

import java.util.Date;

/**
 * pacote de evento.
 * 
 */
public class EventPackage {

    /**
     * Events whose nome equals this constant take the user-only branch of getTelefoneDisponivel
     * when that setting is on, so changing the text changes who gets called.
     */
    private static final String XXX5 = "XXX5";

    /** id do evento. */
    private Long idEvento;
    
    /** nome do evento. */
    private String nomeEvento;
    
    /** conta. */
    private String conta;
    
    /** particao. */
    private String particao;
    
    /** id do contato. */
    private Long idContato;
    
    /** id do colaborador. */
    private Long idColaborador;

    /** telefone01. */
    private String telefone01;
    
    /** telefone02. */
    private String telefone02;
    
    /** indicativo se a ligacao para o telefone01 foi efetuada. */
    private boolean ligacaoEfetuadaFone01;
    
    /** inidicativo se a ligacao para o telefone02 foi efetuada. */
    private boolean ligacaoEfetuadaFone02;
    
    /** numero de ligacoes para o telefone 01. */
    private int numeroLigacoesFone01;
    
    /** numero de ligacoes para o telefone 02. */
    private int numeroLigacoesFone02;

    /** senha. */
    private String senha;
    
    /** senha de coacao. */
    private String senhaCoacao;
    
    /** status. */
    private int status;
    
    /** observacoes. */
    private String observacoes;
    
    /** indicativo se ja foi enviado para o asterisk. */
    private boolean enviadoAsterisk;

    /** telefone01 da central. */
    private String telefone01Central;
    
    /** telefone02 da central. */
    private String telefone02Central;
    
    /** indicativo se ligacao efetuada para o telefone01 da central. */
    private boolean ligacaoEfetuadaFone01Central;
    
    /** indicativo se ligacao efetuada para o telefone02 da central. */
    private boolean ligacaoEfetuadaFone02Central;
    
    /** numero de ligacoes efetuada para o telefone 01 da central. */
    private int numeroLigacoesFone01Central;
    
    /** numero de ligacoes efetuada para o telefone 02 da central. */
    private int numeroLigacoesFone02Central;
    
    /** cd do cliente. */
    private Long cdCliente;
    
    /** data inclusao asterisk. */
    private Date dataInclusaoAsterisk;
    
    /** log. */
    private String log;
    
    /** id da empresa. */
    private Long idEmpresa;
    
    /** telefone01 do usuario. */
    private String telefone01Usuario;
    
    /** telefone02 do usuario. */
    private String telefone02Usuario;
    
    /** indicativo se a ligacao para o telefone01 do usuario foi efetuada. */
    private boolean ligacaoEfetuadaFone01Usuario;
    
    /** indicativo se a ligacao para o telefone02 do usuario foi efetuada. */
    private boolean ligacaoEfetuadaFone02Usuario;
    
    /** numero de ligacoes para o telefone01 do usuario. */
    private int numeroLigacoesFone01Usuario;
    
    /** numero de ligacoes para o telefone02 do usuario. */
    private int numeroLigacoesFone02Usuario;
    
    /** indicativo de nao deve ligar ao numero da conta. */
    private boolean notCallToAccountNumber;
    
    
    /**
     * retorna. cd cliente.
     * 
     * @return cdCliente
     */
    public Long getCdCliente() {
        return cdCliente;
    }
	
    /**
     * seta. CdCliente.
     * 
     * @param cdCliente.
     */
    public void setCdCliente(Long cdCliente) {
        this.cdCliente = cdCliente;
    }

    /**
     * Instancia um novo event package.
     */
    public EventPackage() {
        // The flag starts false here, so a new package always counts as not yet sent.
        this.setEnviadoAsterisk(false);
    }

    /**
     * retorna. id evento
     *
     * @return idEvento
     */
    public Long getIdEvento() {
        return idEvento;
    }

    /**
     * seta. id evento
     *
     * @param idEvento.
     */
    public void setIdEvento(Long idEvento) {
        this.idEvento = idEvento;
    }

    /**
     * retorna. nome evento
     *
     * @return nomeEvento
     */
    public String getNomeEvento() {
        return nomeEvento;
    }

    /**
     * seta. nome evento
     *
     * @param nomeEvento.
     */
    public void setNomeEvento(String nomeEvento) {
        this.nomeEvento = nomeEvento;
    }

    /**
     * retorna. telefone01
     *
     * @return telefone01
     */
    public String getTelefone01() {
        return telefone01;
    }

    /**
     * seta. telefone01
     *
     * @param telefone01.
     */
    public void setTelefone01(String telefone01) {
        this.telefone01 = telefone01;
    }

    /**
     * retorna. telefone02
     *
     * @return telefone02
     */
    public String getTelefone02() {
        return telefone02;
    }

    /**
     * seta. telefone02
     *
     * @param telefone02.
     */
    public void setTelefone02(String telefone02) {
        this.telefone02 = telefone02;
    }

    /**
     * retorna. ligacao efetuada fone01
     *
     * @return ligacaoEfetuadaFone01
     */
    public boolean isLigacaoEfetuadaFone01() {
        return ligacaoEfetuadaFone01;
    }

    /**
     * seta. ligacao efetuada fone01
     *
     * @param ligacaoEfetuadaFone01.
     */
    public void setLigacaoEfetuadaFone01(boolean ligacaoEfetuadaFone01) {
        this.ligacaoEfetuadaFone01 = ligacaoEfetuadaFone01;
    }

    /**
     * retorna. ligacao efetuada fone02
     *
     * @return ligacaoEfetuadaFone02
     */
    public boolean isLigacaoEfetuadaFone02() {
        return ligacaoEfetuadaFone02;
    }

    /**
     * seta. ligacao efetuada fone02
     *
     * @param ligacaoEfetuadaFone02.
     */
    public void setLigacaoEfetuadaFone02(boolean ligacaoEfetuadaFone02) {
        this.ligacaoEfetuadaFone02 = ligacaoEfetuadaFone02;
    }

    /**
     * retorna. senha
     *
     * @return senha
     */
    public String getSenha() {
        return senha;
    }

    /**
     * seta. senha
     *
     * @param senha.
     */
    public void setSenha(String senha) {
        this.senha = senha;
    }
    
    /**
     * retorna. senha coacao.
     *
     * @return senhaCoacao
     */
    public String getSenhaCoacao() {
		return senhaCoacao;
	}

    /**
     * seta. senha coacao.
     *
     * @param senhaCoacao.
     */
	public void setSenhaCoacao(String senhaCoacao) {
		this.senhaCoacao = senhaCoacao;
	}

	/**
	 * seta. observacoes.
	 * 
	 * @param observacoes.
	 */
	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}

	/**
     * retorna. observacoes
     *
     * @return observacoes
     */
	public String getObservacoes() {
		return observacoes;
	}

    /**
     * seta. status
     *
     * @param status.
     */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
     * retorna. status
     *
     * @return status
     */
	public int getStatus() {
		return status;
	}

    /**
     * seta. numero ligacoes fone01
     *
     * @param numeroLigacoesFone01.
     */
	public void setNumeroLigacoesFone01(int numeroLigacoesFone01) {
		this.numeroLigacoesFone01 = numeroLigacoesFone01;
	}

    /**
     * retorna. numero ligacoes fone 01.
     *
     * @return numeroLigacoesFone01
     */
	public int getNumeroLigacoesFone01() {
		return numeroLigacoesFone01;
	}

    /**
     * seta. numero ligacoes fone 02.
     *
     * @param numeroLigacoesFone02.
     */
	public void setNumeroLigacoesFone02(int numeroLigacoesFone02) {
		this.numeroLigacoesFone02 = numeroLigacoesFone02;
	}

    /**
     * retorna. numero ligacoes fone 02.
     *
     * @return numeroLigacoesFone02
     */
	public int getNumeroLigacoesFone02() {
		return numeroLigacoesFone02;
	}

    /**
     * seta. enviado asterisk.
     *
     * @param enviadoAsterisk.
     */
	public void setEnviadoAsterisk(boolean enviadoAsterisk) {
		this.enviadoAsterisk = enviadoAsterisk;
	}

    /**
     * retorna. enviado asterisk.
     *
     * @return enviadoAsterisk
     */
	public boolean isEnviadoAsterisk() {
		return enviadoAsterisk;
	}

    /**
     * retorna. id contato.
     *
     * @return idContato
     */
    public Long getIdContato() {
    	// The contact id is hidden while either central phone can still be dialed. Example:
    	// telefone01Central set, not called, 0 calls gives null even if idContato is stored. It is
    	// returned only once both central phones are used up or missing.
    	return this.isTelefone01CentralDisponivel() || this.isTelefone02CentralDisponivel() ? null : this.idContato;
    }

    /**
     * seta. id contato.
     *
     * @param idContato.
     */
    public void setIdContato(Long idContato) {
        // A 0 id is stored as null. The argument must be non-null, since unboxing it for the
        // comparison with 0 throws NullPointerException.
        this.idContato = idContato == 0 ? null : idContato;
    }

    /**
     * retorna. id colaborador.
     *
     * @return idColaborador
     */
	public Long getIdColaborador() {
		return idColaborador;
	}

    /**
     * seta. id colaborador.
     *
     * @param idColaborador.
     */
	public void setIdColaborador(Long idColaborador) {
		this.idColaborador = idColaborador;
	}
	
    /**
     * retorna. telefone 01 central.
     *
     * @return telefone01Central
     */
	public String getTelefone01Central() {
		return telefone01Central;
	}

    /**
     * seta. telefone 01 central.
     *
     * @param telefone01Central.
     */
	public void setTelefone01Central(String telefone01Central) {
		this.telefone01Central = telefone01Central;
	}

    /**
     * retorna. telefone 02 central.
     *
     * @return telefone02Central
     */
	public String getTelefone02Central() {
		return telefone02Central;
	}

    /**
     * seta. telefone 02 central.
     *
     * @param telefone02Central.
     */
	public void setTelefone02Central(String telefone02Central) {
		this.telefone02Central = telefone02Central;
	}

    /**
     * retorna. ligacao efetuada fone 01 central.
     *
     * @return ligacaoEfetuadaFone01Central
     */
	public boolean isLigacaoEfetuadaFone01Central() {
		return ligacaoEfetuadaFone01Central;
	}

    /**
     * seta. ligacao efetuada fone 01 central.
     *
     * @param ligacaoEfetuadaFone01Central.
     */
	public void setLigacaoEfetuadaFone01Central(boolean ligacaoEfetuadaFone01Central) {
		this.ligacaoEfetuadaFone01Central = ligacaoEfetuadaFone01Central;
	}

    /**
     * retorna. ligacao efetuada fone 02 central.
     *
     * @return ligacaoEfetuadaFone02Central
     */
	public boolean isLigacaoEfetuadaFone02Central() {
		return ligacaoEfetuadaFone02Central;
	}

    /**
     * seta. ligacao efetuada fone02 central.
     *
     * @param ligacaoEfetuadaFone02Central.
     */
	public void setLigacaoEfetuadaFone02Central(boolean ligacaoEfetuadaFone02Central) {
		this.ligacaoEfetuadaFone02Central = ligacaoEfetuadaFone02Central;
	}

    /**
     * retorna.  numero de ligacoes fone01 da central.
     *
     * @return numeroLigacoesFone01Central
     */
	public int getNumeroLigacoesFone01Central() {
		return numeroLigacoesFone01Central;
	}

    /**
     * seta. numero de ligacoes fone01 central.
     *
     * @param numeroLigacoesFone01Central.
     */
	public void setNumeroLigacoesFone01Central(int numeroLigacoesFone01Central) {
		this.numeroLigacoesFone01Central = numeroLigacoesFone01Central;
	}

    /**
     * retorna. numero de ligacoes fone02 central.
     *
     * @return numeroLigacoesFone02Central
     */
	public int getNumeroLigacoesFone02Central() {
		return numeroLigacoesFone02Central;
	}

	/**
	 * seta. numero de ligacoes fone02 central.
	 * 
	 * @param numeroLigacoesFone02Central.
	 */
	public void setNumeroLigacoesFone02Central(int numeroLigacoesFone02Central) {
		this.numeroLigacoesFone02Central = numeroLigacoesFone02Central;
	}

	/**
	 * retorna. indicativo se o telefone01 da central esta disponivel.
	 * 
	 * @return true caso esteja disponivel
	 */
	private boolean isTelefone01CentralDisponivel() {
	    // A phone is available only if it has not been reached yet, it has had fewer than 3
	    // attempts and its number is set. Example: 2 attempts and not reached means available,
	    // while 3 attempts means never again.
	    return !isLigacaoEfetuadaFone01Central() && this.getNumeroLigacoesFone01Central() < 3 && this.getTelefone01Central() != null;
    }

	/**
	 * retorna. indicativo se o telefone02 da central esta disponivel.
	 * 
	 * @return true caso esteja disponivel
	 */
	private boolean isTelefone02CentralDisponivel() {
        // This uses the same rule as the first central phone: not reached, fewer than 3 attempts,
        // number present.
        return !isLigacaoEfetuadaFone02Central() && this.getNumeroLigacoesFone02Central() < 3 && this.getTelefone02Central() != null;
    }

	/**
	 * retorna. indicativo se o telefone01 esta disponivel.
	 * 
	 * @return true caso esteja disponivel
	 */
	private boolean isTelefone01Disponivel() {
	    // The contact phone follows the same 3-attempt limit as the central phones; the check
	    // order does not change the result.
	    return !isLigacaoEfetuadaFone01() && this.getTelefone01() != null && this.getNumeroLigacoesFone01() < 3;
    }
    
	/**
	 * retorna. indicativo se o telefone02 esta disponivel.
	 * 
	 * @return true caso esteja disponivel
	 */
    private boolean isTelefone02Disponivel() {
        // This uses the same rule as telefone01: not reached, number present, fewer than 3
        // attempts.
        return !isLigacaoEfetuadaFone02() && this.getTelefone02() != null && this.getNumeroLigacoesFone02() < 3;
    }
    
    /**
     * retorna. indicativo se o telefone01 do usuario esta disponivel.
     * 
     * @return true caso esteja disponivel
     */
    private boolean isTelefone01UsuarioDisponivel() {
        // User phones use the same 3-attempt limit and are only consulted in the XXX5 branch of
        // getTelefoneDisponivel.
        return !isLigacaoEfetuadaFone01Usuario() && this.getTelefone01Usuario() != null && this.getNumeroLigacoesFone01Usuario() < 3;
    }
    
    /**
     * retorna. indicativo se o telefone02 do usuario esta disponivel.
     * 
     * @return true caso esteja disponivel
     */
    private boolean isTelefone02UsuarioDisponivel() {
        // This uses the same rule as the first user phone: not reached, number present, fewer than
        // 3 attempts.
        return !isLigacaoEfetuadaFone02Usuario() && this.getTelefone02Usuario() != null && this.getNumeroLigacoesFone02Usuario() < 3;
    }

    /**
     * retorna. telefone disponivel para ligar.
     * 
     * @return telefone disponivel
     */
	public String getTelefoneDisponivel() {
	    
		// Phones are picked in a fixed order and the first available one is returned. For XXX5
		// events with the setting on, only user phone 01 and then 02 are tried, never the account
		// or contact phones, even when both user phones are used up. The setting is read only when
		// isXXX5 is true.
		if (this.isXXX5() && SigmaSettingsThread.getSigmaSettings().isCallOnlyToTheUserWhoDisarmedOutOfSchedule()) {
            if (this.isTelefone01UsuarioDisponivel()) {
                return this.getTelefone01Usuario();
            } else if (this.isTelefone02UsuarioDisponivel()) {
                return this.getTelefone02Usuario();
            }
            
        } else {
    	    // When the flag is set, the central phones are skipped entirely and dialing starts at
    	    // the contact phones.
    	    if (!this.isNotCallToAccountNumber()) {
                if (this.isTelefone01CentralDisponivel()) {
                    return this.getTelefone01Central();
                } else if (this.isTelefone02CentralDisponivel()) {
                    return this.getTelefone02Central();
                }
    	    }
    	    
    	    // The contact phones are reached only after both central phones are unavailable or
    	    // skipped.
    	    if (this.isTelefone01Disponivel()) {
    		    return this.getTelefone01();    
    	    } else if (this.isTelefone02Disponivel()) {
                return this.getTelefone02();
            }
        }

		// Null means no phone is left to dial under the current counters and flags.
		return null;
	}
    
    /**
     * retorna. telefone01 sem separadores.
     * 
     * @return telefone01 sem separadores
     */
    public String getTelefone01SemSeparadores() {
        return this.getTelefoneSemSeparadores(this.getTelefone01());
    }

    /**
     * retorna. telefone02 sem separadores.
     * 
     * @return telefone02 sem separadores
     */
    public String getTelefone02SemSeparadores() {
        return this.getTelefoneSemSeparadores(this.getTelefone02());
    }

    /**
     * retorna. telefone01 da central sem separadores.
     * 
     * @return telefone01 da central sem separadores
     */
    public String getTelefone01CentralSemSeparadores() {
        return this.getTelefoneSemSeparadores(this.getTelefone01Central());
    }

    /**
     * retorna. telefone02 da central sem separadores.
     * 
     * @return telefone02 da central sem separadores
     */
    public String getTelefone02CentralSemSeparadores() {
        return this.getTelefoneSemSeparadores(this.getTelefone02Central());
    }

    /**
     * retorna. telefone sem separadores
     * 
     * @param telefone
     * @return telefone sem separadores
     */
    private String getTelefoneSemSeparadores(String telefone) {
        if (telefone != null) {
            // Only parentheses, hyphens and spaces are removed; dots, '+' and other characters
            // stay. Example: "(48) 3333-4444" becomes "4833334444". A null phone stays null.
            return telefone.replace("(", "").replace(")", "").replace("-", "").replaceAll(" ", "");
        }
        return null;
    }

    /**
	 * retorna. conta.
	 * 
	 * @return conta.
	 */
	public String getConta() {
		return conta;
	}

	/**
	 * seta. conta.
	 * 
	 * @param conta
	 *            .
	 */
	public void setConta(String conta) {
		this.conta = conta;
	}

	/**
	 * retorna. particao.
	 * 
	 * @return particao.
	 */
	public String getParticao() {
		return particao;
	}

	/**
	 * seta. particao.
	 * 
	 * @param particao
	 *            .
	 */
	public void setParticao(String particao) {
		this.particao = particao;
	}

	/**
	 * retorna. data de inclusao no asterisk.
	 * 
	 * @return dataInclusaoAsterisk.
	 */
	public Date getDataInclusaoAsterisk() {
		return dataInclusaoAsterisk;
	}

	/**
	 * seta. dataInclusaoAsterisk.
	 * 
	 * @param dataInclusaoAsterisk
	 *            .
	 */
	public void setDataInclusaoAsterisk(Date dataInclusaoAsterisk) {
		this.dataInclusaoAsterisk = dataInclusaoAsterisk;
	}

    /**
     * retorna. log.
     * 
     * @return log.
     */
	public String getLog() {
		return log;
	}

    /**
     * seta. log.
     * 
     * @param log.
     */
	public void setLog(String log) {
		this.log = log;
	}

	/**
     * retorna. id empresa.
     *
     * @return idEmpresa
     */
	public Long getIdEmpresa() {
		return idEmpresa;
	}

	/**
     * seta. id empresa.
     *
     * @param idEmpresa.
     */
	public void setIdEmpresa(Long idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

    /**
     * retorna. indicativo se o nome do evento e XXX5.     
     * 
     * @return true caso seja
     */
	public boolean isXXX5() {
	    // The constant is on the left so that a null event name gives false instead of a
	    // NullPointerException.
	    return XXX5.equals(this.getNomeEvento());
	}

	/**
	 * retorna. telefone01 usuario.
	 *
	 * @return the telefone01Usuario
	 */
	public String getTelefone01Usuario() {
	    return telefone01Usuario;
	}

	/**
	 * seta. telefone01 usuario.
	 *
	 * @param telefone01Usuario the telefone01Usuario to set
	 */
	public void setTelefone01Usuario(String telefone01Usuario) {
	    this.telefone01Usuario = telefone01Usuario;
	}

	/**
	 * retorna. telefone02 usuario.
	 *
	 * @return the telefone02Usuario
	 */
	public String getTelefone02Usuario() {
	    return telefone02Usuario;
	}

	/**
	 * seta. telefone02 usuario.
	 *
	 * @param telefone02Usuario the telefone02Usuario to set
	 */
	public void setTelefone02Usuario(String telefone02Usuario) {
	    this.telefone02Usuario = telefone02Usuario;
	}

	/**
	 * retorna. indicativo se ligacao foi efetuado para o fone01 do usuario.
	 *
	 * @return the ligacaoEfetuadaFone01Usuario
	 */
	public boolean isLigacaoEfetuadaFone01Usuario() {
	    return ligacaoEfetuadaFone01Usuario;
	}

	/**
	 * seta. ligacao efetuada para o fone01 do usuario.
	 *
	 * @param ligacaoEfetuadaFone01Usuario the ligacaoEfetuadaFone01Usuario to set
	 */
	public void setLigacaoEfetuadaFone01Usuario(boolean ligacaoEfetuadaFone01Usuario) {
	    this.ligacaoEfetuadaFone01Usuario = ligacaoEfetuadaFone01Usuario;
	}

	/**
     * retorna. indicativo se ligacao foi efetuado para o fone02 do usuario.
     *
     * @return the ligacaoEfetuadaFone02Usuario
     */
	public boolean isLigacaoEfetuadaFone02Usuario() {
	    return ligacaoEfetuadaFone02Usuario;
	}

	/**
	 * seta. ligacao efetuada para o fone02 do usuario.
	 *
	 * @param ligacaoEfetuadaFone02Usuario the ligacaoEfetuadaFone02Usuario to set
	 */
	public void setLigacaoEfetuadaFone02Usuario(boolean ligacaoEfetuadaFone02Usuario) {
	    this.ligacaoEfetuadaFone02Usuario = ligacaoEfetuadaFone02Usuario;
	}

	/**
	 * retorna. numero de ligacoes efetuadas para o fone01 do usuario.
	 *
	 * @return the numeroLigacoesFone01Usuario
	 */
	public int getNumeroLigacoesFone01Usuario() {
	    return numeroLigacoesFone01Usuario;
	}

	/**
	 * seta. numero de ligacoes efetuadas para o fone01 do usuario.
	 *
	 * @param numeroLigacoesFone01Usuario the numeroLigacoesFone01Usuario to set
	 */
	public void setNumeroLigacoesFone01Usuario(int numeroLigacoesFone01Usuario) {
	    this.numeroLigacoesFone01Usuario = numeroLigacoesFone01Usuario;
	}

	/**
	 * retorna. numero de ligacoes efetuadas para o fone02 do usuario.
	 *
	 * @return the numeroLigacoesFone02Usuario
	 */
	public int getNumeroLigacoesFone02Usuario() {
	    return numeroLigacoesFone02Usuario;
	}

	/**
	 * seta. numero de ligacoes efetuadas para o fone02 do usuario.
	 *
	 * @param numeroLigacoesFone02Usuario the numeroLigacoesFone02Usuario to set
	 */
	public void setNumeroLigacoesFone02Usuario(int numeroLigacoesFone02Usuario) {
	    this.numeroLigacoesFone02Usuario = numeroLigacoesFone02Usuario;
	}
	
    /**
     * retorna. telefone01 do usuario sem separadores.
     * 
     * @return telefone01 do usuario sem separadores
     */
    public String getTelefone01UsuarioSemSeparadores() {
        return this.getTelefoneSemSeparadores(this.getTelefone01Usuario());
    }

    /**
     * retorna. telefone02 do usuario sem separadores.
     * 
     * @return telefone02 do usuario sem separadores
     */
    public String getTelefone02UsuarioSemSeparadores() {
        return this.getTelefoneSemSeparadores(this.getTelefone02Usuario());
    }
    
    /**
     * retorna. indicativo se nao eh para ligar para o numero da conta.
     *
     * @return the notCallToAccountNumber
     */
    public boolean isNotCallToAccountNumber() {
        return notCallToAccountNumber;
    }

    /**
     * seta. notCallToAccountNumber
     *
     * @param notCallToAccountNumber the notCallToAccountNumber to set
     */
    public void setNotCallToAccountNumber(boolean notCallToAccountNumber) {
        this.notCallToAccountNumber = notCallToAccountNumber;
    }
}
