/*
 * Revalidates the license once an hour. run sleeps first and then calls validateLicense. That
 * method reads the current license data from SigmaConfiguration, converts it to the Iofnavche3
 * form, and asks GeracaoChaveFacade to validate it through the configured proxy. The license data
 * is read again afterwards to log the resulting expiry date. Exceptions from sleeping or
 * validating are logged and the loop continues.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.ProxyConfiguration;
import br.com.zenlalin.sigmaConfig.business.GeracaoChaveFacade;
import br.com.zenlalin.sigmaConfig.business.SigmaConfiguration;
import br.com.zenlalin.sigmaConfig.business.pojo.Iofnavche;
import br.com.zenlalin.sigmaConfig.business.pojo.Iofnavche2;
import br.com.zenlalin.sigmaConfig.business.pojo.Iofnavche3;
import br.com.zenlalin.sigmaConfig.business.pojo.ResultadoValidacaoLicenca;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ValidacaoLicencaThread extends TaskThread{

    private static final Logger LOGGER = Logger.getLogger(LogUtils.class);

    /**
     * One hour, 3,600,000 ms. The first validation happens one full interval after the thread
     * starts, not at start-up.
     */
    private static final long VALIDATION_INTERVAL = TimeUnit.HOURS.toMillis(1);
    
    private final GeracaoChaveFacade fac	= new GeracaoChaveFacade();

    @Override
    public void run(){
        while (true) {
            try{
                sleep(VALIDATION_INTERVAL);
            }catch( Exception e ){
                LOGGER.error("ValidacaoLicencaThread.run(interval): "+LogUtils.getExceptionMessage(e));
            }

            validateLicense();
        }
    }

    public void validateLicense(){
        try{
            Iofnavche iofnavche = SigmaConfiguration.getIofnavche();

            // With no license data loaded, nothing is validated and nothing is logged.
            if( iofnavche != null ){

                // May be null when the data is neither Iofnavche3 nor Iofnavche2. It is still
                // passed on to validarLicenca.
                Iofnavche3 ioAux = this.getIo3(iofnavche);

                ProxyConfiguration proxy = fac.getProxy();

                ResultadoValidacaoLicenca res = fac.validarLicenca(ioAux, proxy, false, null);

                //atualiza a data de expiração
                iofnavche = SigmaConfiguration.getIofnavche();

                if( res != null ){
                    // res decides which message is logged. The expiry date shown comes from the
                    // freshly re-read object, not from ioAux.
                    LOGGER.info(res.getMensagem() + ". Nova data de validade: " + iofnavche.getDataExpiracaoFormatada());
                }else{
                    LOGGER.error( "Não foi possível efetuar a validação de licença" );
                }

            }
        }catch( Exception e ){
            LOGGER.error("ValidacaoLicencaThread.run: "+LogUtils.getExceptionMessage(e));
        }

    }

    private Iofnavche3 getIo3( Iofnavche iofnavche ) {
        // Iofnavche3 objects are returned unchanged, Iofnavche2 objects are copied into a new
        // Iofnavche3, and any other type yields null.
        if( iofnavche instanceof Iofnavche3 ) {
            Iofnavche3	io3	= (Iofnavche3) iofnavche;
            return io3;
        } else if( iofnavche instanceof Iofnavche2 ) {
            Iofnavche2	io	= (Iofnavche2) iofnavche;
            Iofnavche3	io3 =this.getInfoChave3FromInfoChave2(io);
            return io3;
        }
        return null;
    }

    /**
     * Whole days of dt1 minus dt2, truncated toward zero. For example, 36 hours gives 129,600,000
     * / 86,400,000 = 1, and minus 36 hours gives -1.
     */
    public static int diferenca( Date dt1, Date dt2 ) {
        long tempo1 = dt1.getTime();
        long tempo2 = dt2.getTime();
        long difTempo = tempo1 - tempo2;
        return (int) (difTempo / 86400000);
    }

    /**
     * Copies the version-2 fields into a new object and adds a freshly generated access key from
     * fac.gerarChaveAcesso. The source object is not modified.
     */
    private Iofnavche3 getInfoChave3FromInfoChave2(Iofnavche2 io){
        Iofnavche3 io3 = new Iofnavche3();
        io3.setCnpj( io.getCnpj());
        io3.setNumCliente( io.getNumCliente());
        io3.setNumContasLiberadas( io.getNumContasLiberadas());
        io3.setNumeroSerieHD(  io.getNumeroSerieHD());
        io3.setSenha( io.getSenha());
        io3.setValidacaoAutomatica( io.isValidacaoAutomatica());
        io3.setDataExpiracao( io.getDataExpiracao());
        io3.setChaveAcesso(fac.gerarChaveAcesso());
        return io3;
    }
}
