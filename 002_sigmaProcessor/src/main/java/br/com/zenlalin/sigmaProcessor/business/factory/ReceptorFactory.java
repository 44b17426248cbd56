/*
 * Maps each receptor type from the enumeration to a new instance of its matching Receptor class
 * through a single static switch, and raises a localized error for any type it does not handle.
 * Callers get a fresh object per call, and the factory holds no state between calls.
 */
package br.com.zenlalin.sigmaProcessor.business.factory;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.AdemcoMX800Receptor;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.AdemcoReceptor;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.AesMultinetReceptor;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.BoschD6100IPV6Receptor;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.BoschReceptor;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.EnigmaReceptor;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Honeywell7810iReceptor;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Igp8000Receptor;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.KPLarsIIReceptor;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.KPReceptor;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.KryptonMCDI;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.McdiReceptor;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.OsborneHoffmanReceptor;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.PKRReceptor;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.PPARelatus;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.SurGardReceptor;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.SurGardSystemIIIReceptor;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.SurgardRadionicsInterfaceReceptor;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.SurgardSystemIIIRadionicsInterfaceReceptor;
import br.com.zenlalin.util.I18NUtils;

/**
 * Holds no fields, so createReceptor can be called from any thread without shared state being
 * touched.
 */
public class ReceptorFactory { 

	/**
	 * Create a receptor instance with the respective value of the parameter
	 * 
	 * @param receptorType
	 * @return Receptor
	 * @throws Exception
	 */
	public static Receptor createReceptor(Enumeration.ReceptorType receptorType) throws Exception{
		
		// Switching on a null receptorType throws NullPointerException before any case is checked,
		// so callers must pass a non-null value; every matched case builds a new object rather
		// than reusing one.
		switch (receptorType) {
		case SURGARD:
			return new SurGardReceptor();
		case ADEMCO:
			return new AdemcoReceptor();
		case ENIGMA:
			return new EnigmaReceptor();
		case MCDI:
			return new McdiReceptor();
		// GPRS_RECEPTOR is given the same SurGardReceptor class as SURGARD, so both types are
		// handled by identical receptor logic; changing SurGardReceptor affects both.
		case GPRS_RECEPTOR:
			return new SurGardReceptor();
		case SURGARD_SYSTEM_III:
			return new SurGardSystemIIIReceptor();
		case KP:
			return new KPReceptor();
		case BOSCH:
			return new BoschReceptor();
		// DXNET likewise reuses AdemcoReceptor, so ADEMCO and DXNET share one implementation.
		case DXNET:
			return new AdemcoReceptor();
		case ADEMCO_MX8000:
			return new AdemcoMX800Receptor();
		case KP_LARS_II:
			return new KPLarsIIReceptor();
		case HONEYWELL7810I:
			return new Honeywell7810iReceptor();
		case KRYPTON_MCDI:
			return new KryptonMCDI();
		case PPA_RELATUS:
			return new PPARelatus();
		case PKR:
			return new PKRReceptor();
		case OSBORNE_HOFFMAN:
			return new OsborneHoffmanReceptor();
		case AES_MULTINET:
			return new AesMultinetReceptor();
		case IGP8000:
			return new Igp8000Receptor();
		case SURGARD_RADIONICS:
			return new SurgardRadionicsInterfaceReceptor();
		case SURGARD_SYSTEM_III_RADIONICS:
			return new SurgardSystemIIIRadionicsInterfaceReceptor();
		case BOSH_D6100IPV6:
			return new BoschD6100IPV6Receptor();
		// Reached by any ReceptorType constant without a case above, so a new constant must get
		// its own case or callers will receive this checked Exception, whose message comes from
		// I18NUtils under the INVALID_RECEIVER_TYPE key.
		default:
			throw new Exception(I18NUtils.getString(I18N_A_M.INVALID_RECEIVER_TYPE));
		}
	}
}
