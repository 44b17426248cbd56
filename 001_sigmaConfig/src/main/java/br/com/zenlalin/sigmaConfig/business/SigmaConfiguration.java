/*
 * Static entry points for reading configuration. Database settings come from DadosBdFacade, proxy
 * settings come through ProxyConfigurationFacade, and the license in config/sigma.svl is decrypted
 * with the same AES algorithm and key bytes that GeracaoChaveFacade.storeInfoChave writes.
 */
package br.com.zenlalin.sigmaConfig.business;

import br.com.zenlalin.DadosBd;
import br.com.zenlalin.ProxyConfiguration;
import br.com.zenlalin.sigmaConfig.business.pojo.Iofnavche;
import br.com.zenlalin.sigmaConfig.business.pojo.Iofnavche2;
import br.com.zenlalin.sigmaConfig.exception.LeituraChaveException;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.SQLException;

import javax.crypto.Cipher;
import javax.crypto.SealedObject;
import javax.crypto.spec.SecretKeySpec;

public class SigmaConfiguration {

    public static DadosBd getDataBaseConfiguration() {
        DadosBd dados = null;
        try {
            // Any failure is printed and swallowed, so callers must handle a null result.
            dados = DadosBdFacade.getDadosDB();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dados;

    }

    public static ProxyConfiguration getProxyConfiguration(Connection con) throws Exception{
        try{
            return ProxyConfigurationFacade.getProxyConfiguration(con);
        }catch(SQLException e){
            // The SQLException is wrapped in a new SQLException. Other exception types pass
            // through unchanged.
            throw new SQLException(e);
        }

    }
    
    /**
     * Only checks that the file exists, not that it can be decrypted.
     */
    public static boolean arq() throws Exception {
            File f = new File("config/sigma.svl");
            return f.exists();
        }

    public static Iofnavche getIofnavche() throws LeituraChaveException{
        Iofnavche infoChave = null;        
        File f = new File("config/sigma.svl");
        
        if(f.exists()){
            try{
                // These must match the key bytes in GeracaoChaveFacade.storeInfoChave. A mismatch
                // makes decryption fail, which surfaces as LeituraChaveException.
                byte[] desKeyData = "PLACEHOLDER_KEY1".getBytes();
                SecretKeySpec chave = new SecretKeySpec(desKeyData, "AES");
                FileInputStream base = new FileInputStream("config/sigma.svl");
                //Os dados do arquivo sigma.svl estão encriptografados

                //OBJECT INPUT STREAM//
                ObjectInputStream s = new ObjectInputStream(base);
                //encontra o objeto selado (encrypted)//
                SealedObject so = (SealedObject) s.readObject();

                Cipher ci = Cipher.getInstance("AES");
                ci.init(Cipher.DECRYPT_MODE, chave);
                Object o = so.getObject(ci);

                // The file may hold either an Iofnavche or an Iofnavche2, and both are returned
                // through the Iofnavche type. Callers can use instanceof to find out which one it
                // is.
                if(!(o instanceof Iofnavche2)){
                    infoChave = (Iofnavche) o;
                }else{
                    Iofnavche2 io = (Iofnavche2) o;
                    s.close();
                    base.close();
                    return io;
                }
                s.close();
                base.close();
            }catch(Exception e){
                throw new LeituraChaveException(e);
            }
        }

        // Null when the file does not exist.
        return infoChave;
    } 
}
