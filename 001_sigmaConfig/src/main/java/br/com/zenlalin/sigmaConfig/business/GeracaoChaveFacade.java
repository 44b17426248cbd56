/*
 * Validates a license. It takes the transmission string of an Iofnavche2, encrypts it with
 * Criptografia, posts it as form parameter kgp to the license servlet, decrypts the reply and
 * parses it into a status code. validarLicenca is the outer entry point: it calls gerarChave,
 * which runs criptografar, enviarPacote and tratarResposta in that order, and it turns the code or
 * any exception into a ResultadoValidacaoLicenca with a user message. On success the fields from
 * the server are copied into the same info object, which is then sealed with AES and written to
 * config/sigma.svl, the file SigmaConfiguration reads back.
 */
package br.com.zenlalin.sigmaConfig.business;

import br.com.zenlalin.ProxyConfiguration;
import br.com.zenlalin.sigmaConfig.business.pojo.Iofnavche;
import br.com.zenlalin.sigmaConfig.business.pojo.Iofnavche2;
import br.com.zenlalin.sigmaConfig.business.pojo.Iofnavche3;
import br.com.zenlalin.sigmaConfig.business.pojo.ResultadoValidacaoLicenca;
import br.com.zenlalin.sigmaConfig.exception.CriptografarException;
import br.com.zenlalin.sigmaConfig.exception.DescriptografarException;
import br.com.zenlalin.sigmaConfig.exception.EnvioPacoteException;
import br.com.zenlalin.sigmaConfig.exception.GravacaoChaveException;
import br.com.zenlalin.sigmaConfig.exception.LeituraRespostaServidorException;
import br.com.zenlalin.sigmaConfig.exception.ProxyException;
import br.com.zenlalin.sigmaConfig.exception.StatusHTTPInvalidoException;
import br.com.zenlalin.sigmaConfig.persistence.util.ConnectionManager;
import br.com.zenlalin.sigmaConfig.util.Criptografia;
import br.com.zenlalin.sigmaConfig.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.ProxyHost;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;

public class GeracaoChaveFacade {

    Logger logger = Logger.getLogger(LogUtils.class);
    /**
     * A single Criptografia instance handles both encryption of the outgoing packet and decryption
     * of the reply, so both directions must agree on its scheme.
     */
    Criptografia cripto;

    public GeracaoChaveFacade() {
        cripto = new Criptografia();
    }

    /**
     * The info object is mutated: tratarResposta fills client number, expiration date and account
     * count on success, and only the expiration date when the code is 4. The returned int is one
     * of the Constantes codes, or whatever value above zero the server sent.
     */
    public int gerarChave(Iofnavche2 info, ProxyConfiguration proxyConfiguration, boolean teste) throws CriptografarException, GravacaoChaveException, DescriptografarException, LeituraRespostaServidorException, EnvioPacoteException , Exception {
        String dadosCriptografados = criptografar(info);
        String res = enviarPacote(dadosCriptografados, proxyConfiguration, teste);
        int r = tratarResposta(res, info);
        return r;
    }


    /**
     * Any failure from Criptografia is wrapped, so callers only need to handle
     * CriptografarException.
     */
    private String criptografar(Iofnavche info) throws CriptografarException {
        try{
            String pacote = cripto.criptografar(info.getStringTransmissao());
            return pacote;
        } catch (Exception e) {
            throw new CriptografarException(e);
        }
    }

    /**
     * The request goes directly or through a proxy, depending on proxyConfiguration. HttpException
     * and IOException from the exchange become EnvioPacoteException, and other exceptions pass
     * through.
     */
    private String enviarPacote(String pacote, ProxyConfiguration proxyConfiguration, boolean teste) throws EnvioPacoteException, LeituraRespostaServidorException, DescriptografarException, StatusHTTPInvalidoException, Exception {
        try {
            HttpClient httpClient = getHttpClient(proxyConfiguration);
            final PostMethod post = getMethod(pacote, teste);
            final int responseCode = httpClient.executeMethod(post);
            // Only status 200 is accepted, and the body is never read for any other status.
            if (responseCode != 200) {
                throw new StatusHTTPInvalidoException(responseCode);
            }
            final String res = getResponse(post);
            return res;
        } catch (HttpException ex) {
            throw new EnvioPacoteException(ex);
        } catch (IOException ex) {
            throw new EnvioPacoteException(ex);
        }
    }

    /**
     * Expects text of the form dd/MM/yyyy. With fewer than three parts it throws
     * ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
     */
    private Date getDataExpiracao(String data) throws NumberFormatException {
        String dataExpiracao[] = data.split("/");
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(dataExpiracao[0]));
        // Calendar months are zero-based, so a month field of 3 is stored as 2.
        cal.set(Calendar.MONTH, Integer.valueOf(dataExpiracao[1])-1);
        cal.set(Calendar.YEAR, Integer.valueOf(dataExpiracao[2]));
        // Only hour, minute and second are zeroed. Milliseconds keep the value they had when the
        // GregorianCalendar was created.
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTime();
    }

    /**
     * The decrypted reply is a list of fields joined by ":x:". For example,
     * "0:x:17:x:dd/MM/yyyy:x:5" sets client 17, that expiration date and 5 accounts, writes the
     * file and returns 0. A reply such as "4:x:dd/MM/yyyy" only records the expiration date.
     */
    private int tratarResposta(final String res, Iofnavche2 info) throws GravacaoChaveException, Exception {
        if (res != null) {
            String resposta[] = res.split(":x:");
            final int r = Integer.valueOf(resposta[0]);
            // Any code above zero is returned without writing a file. Code 4 also stores the date
            // so that the message in validarLicenca can show it.
            if (r > 0) {
                if(r==4){
                    info.setDataExpiracao(getDataExpiracao(resposta[1]));
                }
                return r;
            } else {
                // This branch runs for any code not above zero and needs at least four fields.
                // Missing or non-numeric fields throw exceptions, and then no file is written.
                info.setNumCliente(Integer.valueOf(resposta[1]));
                info.setDataExpiracao(getDataExpiracao(resposta[2]));
                info.setNumContasLiberadas(Integer.valueOf(resposta[3]));
                gravarArquivo(info);
                return Constantes.RESPOSTA_SUCESSO;
            }
        } else {
            // A null reply means the response body was null, as getResponse shows.
            throw new Exception("O servidor não enviou resposta a solicitação de validação de licença");
        }
    }

    public void gravarArquivo(Iofnavche2 info) throws GravacaoChaveException {
            storeInfoChave(info);
    }


    /**
     * The packet travels as one form parameter named kgp, so the servlet side must read that same
     * name.
     */
    private PostMethod getMethod(String pacote, boolean teste) throws Exception {
        final PostMethod post;
        if (teste) {
            post = new PostMethod(Constantes.URL_SERVLET_TESTE);
        } else {
            post = new PostMethod(Constantes.URL_SERVLET);
        }
        NameValuePair[] data = {new NameValuePair("kgp", pacote)};
        post.addParameters(data);
        return post;
    }

    /**
     * The database connection is opened only to read the proxy settings. It is always closed in
     * finally, and errors while closing are ignored.
     */
    public ProxyConfiguration getProxy() throws ProxyException {
        Connection con = null;
        ProxyConfiguration proxyConf = null;
        try {
            con = ConnectionManager.getConnection();
            proxyConf = SigmaConfiguration.getProxyConfiguration(con);
            return proxyConf;
        } catch (Exception e) {
            // The original cause is dropped, so every failure looks the same to the caller.
            throw new ProxyException();
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * A proxy is set only when proxyConf is non-null and its flag is on. The credentials are
     * scoped to that same host and port. Otherwise the client connects directly.
     */
    public HttpClient getHttpClient(ProxyConfiguration proxyConf) throws Exception {
        HttpClient httpClient = new HttpClient();
        ProxyHost proxyHost = null;
        if (proxyConf != null) {
            if (proxyConf.isFgProxy()) {
                proxyHost = new ProxyHost(proxyConf.getHost(), proxyConf.getPort().intValue());
                httpClient.getState().setProxyCredentials(new AuthScope(proxyConf.getHost(), proxyConf.getPort().intValue()), new UsernamePasswordCredentials(proxyConf.getUsername(), proxyConf.getPassword()));
            }
        }
        HostConfiguration hostConfiguration = new HostConfiguration();
        if (proxyHost != null) {
            hostConfiguration.setProxyHost(proxyHost);
        }
        httpClient.setHostConfiguration(hostConfiguration);
        return httpClient;
    }

    /**
     * A null response body yields null rather than an exception. Read failures become
     * LeituraRespostaServidorException.
     */
    private String getResponse(PostMethod post) throws DescriptografarException, LeituraRespostaServidorException, Exception {
        byte[] b = null;
        try {
            b = post.getResponseBody();
        } catch (Exception e){
            throw new LeituraRespostaServidorException(e);
        }
        String res = null;
        if(b!=null){
            // Bytes are decoded with the platform default charset before decryption.
            String result = new String(b);
            res = descriptografar(result);
        }
        return res;
    }

    private String descriptografar(String res) throws DescriptografarException {
        try{
            return cripto.descriptografar(res);
        }catch(Exception e){
            throw new DescriptografarException(e);
        }

    }

    /**
     * Creates only the single config directory if it is missing. The target file is always
     * overwritten.
     */
    public void storeInfoChave(Iofnavche2 infoChave) throws GravacaoChaveException {
        try {
            File dir = new File("config");
            if(!dir.exists()){
                dir.mkdir();
            }
            // The algorithm and key bytes must match those in SigmaConfiguration.getIofnavche, or
            // the saved license cannot be read back.
            Cipher ci = Cipher.getInstance("AES");
            byte[] desKeyData = "PLACEHOLDER_KEY1".getBytes();
            SecretKeySpec chave = new SecretKeySpec(desKeyData, "AES");
            ci.init(Cipher.ENCRYPT_MODE, chave);
            SealedObject so = new SealedObject(infoChave, ci);

            FileOutputStream f = new FileOutputStream("config/sigma.svl");
            ObjectOutputStream o = new ObjectOutputStream(f);
            o.writeObject(so);
            o.flush();
            o.close();
            f.close();
        } catch (IOException ex) {
            throw new GravacaoChaveException(ex);
        } catch (IllegalBlockSizeException ex) {
            throw new GravacaoChaveException(ex);
        } catch (InvalidKeyException ex) {
            throw new GravacaoChaveException(ex);
        } catch (NoSuchAlgorithmException ex) {
            throw new GravacaoChaveException(ex);
        } catch (NoSuchPaddingException ex) {
            throw new GravacaoChaveException(ex);
        }
    }

    /**
     * Never throws: every outcome becomes a message. sucesso is true only when gerarChave returns
     * RESPOSTA_SUCESSO.
     */
    public ResultadoValidacaoLicenca validarLicenca(Iofnavche2 info, ProxyConfiguration proxyConfValidacao, boolean teste) {
        ResultadoValidacaoLicenca rvl = new ResultadoValidacaoLicenca();
        rvl.setSucesso(false);
        String msg = null;
        try {
            int res = gerarChave(info, proxyConfValidacao, teste);
            switch (res) {
                case Constantes.RESPOSTA_SUCESSO:
                    msg = "A licença foi validada com sucesso.";
                    rvl.setSucesso(true);
                    break;
                case Constantes.RESPOSTA_CNJP_INVALIDO:
                    msg = "O CNPJ informado não está cadastrado no servidor.\nA licença não foi validada.";
                    break;
                case Constantes.RESPOSTA_SENHA_INVALIDA:
                    msg = "Senha incorreta.\nA licença não foi validada.";
                    break;
                case Constantes.RESPOSTA_CLIENTE_INATIVO:
                    msg = "O cliente está inativo\nA licença não foi validada..";
                    break;
                case Constantes.RESPOSTA_DATA_EXPIRADA:
                    // This date is the one tratarResposta stored from the server reply for code 4.
                    msg = "A data para a validação da licença expirou em " + info.getDataExpiracaoFormatada() + ".\nA licença não foi validada.";
                    break;
                case Constantes.RESPOSTA_INFORMACOES_DA_CHAVE_NAO_ENCONTRADAS:
                    msg = "O CNPJ está cadastrado, mas não foi possível encontrar as informações sobre a licença.\nA licença não foi validada.";
                    break;
                // Covers RESPOSTA_ERRO_AO_GERAR_CHAVE and any unknown code.
                default:
                    msg = "Erro ao gerar chave.\nA licença não foi validada.";
                    break;
            }

            logger.info("jbGerarChaveActionPerformed: " + msg);
        } catch (CriptografarException ex) {
            msg = "Ocorreu erro ao criptografar informações para envio ao servidor.\nA licença não foi validada.";
            logger.error("ConfigurationUI.jbGerarChaveActionPerformed: " + msg + "\n" + LogUtils.getExceptionMessage(ex));
        } catch (GravacaoChaveException ex) {
            msg = "Erro ao salvar o arquivo da lincença.\nA licença não foi validada.";
            logger.error("ConfigurationUI.jbGerarChaveActionPerformed: " + msg + "\n" + LogUtils.getExceptionMessage(ex));
        } catch (DescriptografarException ex) {
            msg = "Ocorreu erro ao descriptografar as informações recebidas do servidor.\nA licença não foi validada.";
            logger.error("ConfigurationUI.jbGerarChaveActionPerformed: " + msg + "\n" + LogUtils.getExceptionMessage(ex));
        } catch (LeituraRespostaServidorException ex) {
            msg = "Ocorreu erro na leitura das informações provenientes do servidor.\nA licença não foi validada.";
            logger.error("ConfigurationUI.jbGerarChaveActionPerformed: " + msg + "\n" + LogUtils.getExceptionMessage(ex));
        } catch (EnvioPacoteException ex) {
            // This message always names the production URL and port, whichever target was used.
            msg = "A licença não foi validada.\n"
                    + "Não foi possível acessar o endereço " + Constantes.URL_SERVLET + ".\n"
                    + "Por favor, verifique suas configurações de rede (proxy, firewall, etc).\n"
                    + "Será necessário também possibilitar o acesso a porta " + Constantes.PORTA_SERVIDOR + " do servidor através do protocolo HTTP.";
            logger.error("ConfigurationUI.jbGerarChaveActionPerformed: " + msg + "\n" + LogUtils.getExceptionMessage(ex));
        } catch (StatusHTTPInvalidoException ex) {
            msg = "Erro de comunicação com o servidor.\n"+ex.getDescricao()+"\nA licença não foi validada.";
            logger.error("ConfigurationUI.jbGerarChaveActionPerformed: " + msg + "\n" + LogUtils.getExceptionMessage(ex));
        } catch (Exception ex) {
            msg = "Ocorreu erro ao validar a licença.\nA licença não foi validada.";
            logger.error("GeracaoChaveFacade.validarLicenca: " + msg + "\n" + LogUtils.getExceptionMessage(ex));
        }
        rvl.setMensagem(msg);
        return rvl;
    }

    /**
     * Validates an Iofnavche3 as the 3-argument method does. The fourth argument is not used; the
     * processor passes null.
     */
    public ResultadoValidacaoLicenca validarLicenca(Iofnavche3 info, ProxyConfiguration proxyConfValidacao, boolean teste, Object naoUsado) {
        // Overload resolution sends this call to the Iofnavche2 version, so Iofnavche3 must be
        // assignable to Iofnavche2.
        return validarLicenca(info, proxyConfValidacao, teste);
    }

    /**
     * A new random access key for the mobile services; it goes to the server in the Iofnavche3
     * packet.
     */
    public String gerarChaveAcesso() {
        // randomUUID gives a random version 4 UUID in its standard 36-character text form.
        return UUID.randomUUID().toString();
    }


}
