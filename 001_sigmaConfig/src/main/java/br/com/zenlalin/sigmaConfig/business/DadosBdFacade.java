/*
 * Stores and loads the DadosBd database settings as a serialized SealedObject encrypted with DES
 * in config/sysgm. Both methods build the key from the same literal bytes with the same algorithm
 * name, so changing one without the other makes existing files unreadable.
 */
package br.com.zenlalin.sigmaConfig.business;

import br.com.zenlalin.DadosBd;
import br.com.zenlalin.sigmaConfig.exception.ConfigurationFileNotFound;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SealedObject;
import javax.crypto.spec.SecretKeySpec;

public class DadosBdFacade {

    public static DadosBd getDadosDB() throws ConfigurationFileNotFound {
        DadosBd dadosBd = null;
        try {
            // These key bytes must stay identical to the ones in storeDadosBd.
            byte[] desKeyData = "PLACEHLD".getBytes();
            SecretKeySpec chave = new SecretKeySpec(desKeyData, "DES");
            FileInputStream base = new FileInputStream("config/sysgm");


            
            //OBJECT INPUT STREAM//
            ObjectInputStream s = new ObjectInputStream(base);
            //encontra o objeto selado (encrypted)//
            SealedObject so = (SealedObject) s.readObject();

            Cipher ci = Cipher.getInstance("DES");
            ci.init(Cipher.DECRYPT_MODE, chave);
            // The cast requires the sealed content to be a DadosBd. A different class fails here
            // and is reported the same way as a missing file.
            dadosBd = (DadosBd) so.getObject(ci);
            s.close();
            base.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            throw new ConfigurationFileNotFound("O arquivo de configurações 'sysgm' não foi encontrado");
        }
        return dadosBd;
    }

    public static void storeDadosBd(DadosBd dados) throws Exception {
        try {
            Cipher ci = Cipher.getInstance("DES");
            byte[] desKeyData = "PLACEHLD".getBytes();
            SecretKeySpec chave = new SecretKeySpec(desKeyData, "DES");
            ci.init(Cipher.ENCRYPT_MODE, chave);
            SealedObject so = new SealedObject(dados, ci);

            
            //OBJECT OUTPUT STREAM//
            //ESCREVE O OBJETO DE TIPO 'SEALED' NO ARQUIVO//
            FileOutputStream f = new FileOutputStream("config/sysgm");
            ObjectOutputStream o = new ObjectOutputStream(f);
            o.writeObject(so);
            o.flush();
            o.close();
            f.close();
        } catch (Exception e) {
            // Failures are rethrown unchanged, so callers see the raw crypto or IO exception.
            throw e;
        }
    }
    
}
