/*
 * Groups the coded constants used for serial port settings, receivers, transmission links, event
 * protocols, notifications, tasks and camera systems, each as a nested enum. Many enums store a
 * numeric or character code through their constructor and offer a static lookup that turns a
 * stored code back into a constant. Those lookups usually return null for an unmatched code, but
 * ReceptorType falls back to UNKNOWN and Handshake throws. Several enums override toString to give
 * display text, some of it fetched through I18NUtils, and PushNotificationTarget also decides
 * license expiry from an Iofnavche3 record.
 */
package br.com.zenlalin.sigmaProcessor.business.enumeration;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaConfig.business.pojo.Iofnavche3;
import br.com.zenlalin.sigmaProcessor.exception.LicenseNotValidatedException;
import br.com.zenlalin.util.I18NUtils;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields or methods of its own and holds only nested enums, so it serves as a namespace, as
 * in Enumeration.Parity.
 */
public class Enumeration {

    /**
     * Serial parity setting whose stored id is what getParityId returns and getParity matches on.
     */
    public enum Parity {
        NONE(0),
        ODD(1),
        EVEN(2);

        private final Integer parityId;

        Parity(Integer parityId) {
            this.parityId = parityId;
        }

        public Integer getParityId() {
            return this.parityId;
        }

        /**
         * Null input or any id outside 0 to 2 gives null, so callers must check the result; for
         * example getParity(3) returns null.
         */
        public static Parity getParity(Integer id) {
            if (id != null) {
                switch (id) {
                case 0:
                    return NONE;
                case 1:
                    return ODD;
                case 2:
                    return EVEN;
                default:
                    break;
                }
            }
            return null;
        }

        /**
         * Returns translated text from I18NUtils, so the label follows the locale at each call
         * while name() stays NONE, ODD or EVEN; the final null is reached only by a constant with
         * no case.
         */
        @Override
        public String toString() {
            switch (this) {
            case NONE:
                return I18NUtils.getString(I18N_N_Z.NONE_FEMALE);
            case ODD:
                return I18NUtils.getString(I18N_N_Z.ODD);
            case EVEN:
                return I18NUtils.getString(I18N_A_M.EVEN);
            }
            return null;
        }
    }

    /**
     * The stored code is not always the stop-bit count: STOPBITS_1_5 holds 3, so getBitsNumber
     * must not be used as a count.
     */
    public enum StopBits {
        STOPBITS_1(1),
        STOPBITS_1_5(3),
        STOPBITS_2(2);

        private final Integer bitsNumber;

        StopBits(Integer bitsNumber) {
            this.bitsNumber = bitsNumber;
        }

        public Integer getBitsNumber() {
            return this.bitsNumber;
        }

        /**
         * Reverses the codes, so getStopBits(3) returns STOPBITS_1_5, whose toString gives "1.5";
         * null or any other number returns null.
         */
        public static StopBits getStopBits(Integer bitsNumber) {
            if (bitsNumber != null) {
                switch (bitsNumber) {
                case 1:
                    return STOPBITS_1;
                case 2:
                    return STOPBITS_2;
                case 3:
                    return STOPBITS_1_5;
                default:
                    break;
                }
            }
            return null;
        }

        /**
         * Gives the count as text rather than the stored code, so STOPBITS_1_5 prints "1.5"
         * although it stores 3.
         */
        @Override
        public String toString() {
            switch (this) {
            case STOPBITS_1:
                return "1";
            case STOPBITS_2:
                return "2";
            case STOPBITS_1_5:
                return "1.5";
            }
            return null;
        }
    }

    public enum DataBits {
        DATABITS_5(5),
        DATABITS_6(6),
        DATABITS_7(7),
        DATABITS_8(8);

        private final Integer bitsNumber;

        DataBits(Integer bitsNumber) {
            this.bitsNumber = bitsNumber;
        }

        public Integer getBitsNumber() {
            return this.bitsNumber;
        }

        /**
         * Accepts only 5 to 8; null or any other size returns null.
         */
        public static DataBits getDataBits(Integer bitsNumber) {
            if (bitsNumber != null) {
                switch (bitsNumber) {
                case 5:
                    return DATABITS_5;
                case 6:
                    return DATABITS_6;
                case 7:
                    return DATABITS_7;
                case 8:
                    return DATABITS_8;
                default:
                    break;
                }
            }
            return null;
        }

        /**
         * Prints the stored number, for example DATABITS_7 gives "7".
         */
        @Override
        public String toString() {
            return this.getBitsNumber().toString();
        }

    }

    /**
     * Codes are not contiguous: 4 has no constant, KIPER jumps to 99, and UNKNOWN carries -1.
     */
    public enum ReceptorType {
        SURGARD(1),
        ADEMCO(2),
        MCDI(3),
        ENIGMA(5),
        GPRS_RECEPTOR(6),
        SURGARD_SYSTEM_III(7),
        KP(8),
        BOSCH(9),
        DXNET(10),
        ADEMCO_MX8000(11),
        KP_LARS_II(12),
        HONEYWELL7810I(13),
        KRYPTON_MCDI(14),
        PPA_RELATUS(15),
        PKR(16),
        OSBORNE_HOFFMAN(17),
        AES_MULTINET(18),
        IGP8000(19),
        SURGARD_RADIONICS(20),
        SURGARD_SYSTEM_III_RADIONICS(21),
        BOSH_D6100IPV6(22),
        KIPER(99),
        UNKNOWN(-1);

        private final Integer type;

        ReceptorType(Integer type) {
            this.type = type;
        }

        public Integer getType() {
            return this.type;
        }

        /**
         * Unlike most lookups here, any unmatched code, including 4 and -1, returns UNKNOWN
         * instead of null. The switch unboxes the Integer, so a null argument throws
         * NullPointerException.
         */
        public static ReceptorType getReceptorType(Integer type) {
            switch (type) {
            case 1:
                return SURGARD;
            case 2:
                return ADEMCO;
            case 3:
                return MCDI;
            case 5:
                return ENIGMA;
            case 6:
                return GPRS_RECEPTOR;
            case 7:
                return SURGARD_SYSTEM_III;
            case 8:
                return KP;
            case 9:
                return BOSCH;
            case 10:
                return DXNET;
            case 11:
                return ADEMCO_MX8000;
            case 12:
                return KP_LARS_II;
            case 13:
                return HONEYWELL7810I;
            case 14:
                return KRYPTON_MCDI;
            case 15:
                return PPA_RELATUS;
            case 16:
                return PKR;
            case 17:
                return OSBORNE_HOFFMAN;
            case 18:
                return AES_MULTINET;
            case 19:
                return IGP8000;
            case 20:
                return SURGARD_RADIONICS;
            case 21:
                return SURGARD_SYSTEM_III_RADIONICS;
            case 22:
                return BOSH_D6100IPV6;
            case 99:
                return KIPER;
            default:
                return UNKNOWN;
            }
        }

        /**
         * Most labels are fixed text; only GPRS_RECEPTOR is translated through I18NUtils at each
         * call.
         */
        @Override
        public String toString() {
            switch (this) {
            case SURGARD:
                return "SurGard";
            case ADEMCO:
                return "Ademco 685";
            case MCDI:
                return "MCDI";
            case ENIGMA:
                return "Enigma";
            case GPRS_RECEPTOR:
                return I18NUtils.getString(I18N_A_M.GPRS_RECEIVER);
            case SURGARD_SYSTEM_III:
                return "SurGard System III";
            case KP:
                return "KP DTRCI5000";
            case BOSCH:
                return "Bosch Conettix D6600/D6100";
            case BOSH_D6100IPV6:
                return "Bosch D6100IPv6";
            case DXNET:
                return "DXNET (Ademco 685)";
            case ADEMCO_MX8000:
                return "Ademco MX8000 (Ademco 685 mode)";
            case KP_LARS_II:
                return "KP LARS II";
            case HONEYWELL7810I:
                return "Honeywell AlarmNet 7810iR";
            case KRYPTON_MCDI:
                return "Krypton MCDI";
            case PPA_RELATUS:
                return "PPA Relatus";
            case PKR:
                return "PKR3-6D";
            case OSBORNE_HOFFMAN:
                return "Osborne Hoffman";
            case AES_MULTINET:
                return "AES Multinet (Ademco)";
            case IGP8000:
                return "IGP 8000 (SurGard)";
            case SURGARD_RADIONICS:
                return "SurGard Radionics Interface";
            case SURGARD_SYSTEM_III_RADIONICS:
                return "SurGard System III Radionics Interface";
            case KIPER:
                return "Kiper";
            // UNKNOWN breaks out of the switch and reaches the final return, so it prints the same
            // "Unknown" as the default branch.
            case UNKNOWN:
            {
                break;
            }

            default:
            {
                return "Unknown";
            }
            }
            return "Unknown";
        }
    }

    /**
     * Each constant has a numeric code and a server flag; the two-argument constructor marks
     * SIGMA_TRANSMISSOR, JFL_ACTIVE_CENTER, JWM_GUARD_SYSTEM, LINEAR and SURGARD_SERVER as
     * servers, while the rest keep the false default.
     */
    public enum TransmittionType {
        SIGMA_TRANSMISSOR(Integer.valueOf(1),true),
        SURGARD_SYSTEM_III(Integer.valueOf(2)),
        NANOMIR(Integer.valueOf(3)),
        PROTBR(Integer.valueOf(4)),
        NANOCOMM_RECEPTOR(Integer.valueOf(5)),
        ADEMCO_MX8000(Integer.valueOf(6)),
        JFL_ACTIVE_CENTER(Integer.valueOf(7),true),
        JWM_GUARD_SYSTEM(Integer.valueOf(8),true),
        SURGARD_SYSTEM_5(Integer.valueOf(9)),
        LINEAR(Integer.valueOf(10),true),
        SURGARD_SERVER(Integer.valueOf(11),true),
        SURGARD_CLIENT(Integer.valueOf(12));

        private final Integer type;
        /**
         * The initializer runs before the constructor body, so constants built with the
         * one-argument constructor keep false.
         */
        private Boolean server=false;

        TransmittionType(Integer type) {
            this.type = type;
        }

        TransmittionType(Integer type, boolean server) {
            this.type = type;
            this.server = server;
        }

        public Integer getType() {
            return this.type;
        }

        /**
         * Unboxes the Boolean field, which cannot be null here because it has a default and the
         * constructor takes a primitive.
         */
        public boolean isServer() {
            return server;
        }

        /**
         * Codes 1 to 12 map one-to-one; any other code returns null, and a null argument throws
         * NullPointerException on unboxing.
         */
        public static TransmittionType getTransmittionType(Integer type) {
            switch (type) {
            case 1:
                return SIGMA_TRANSMISSOR;
            case 2:
                return SURGARD_SYSTEM_III;
            case 3:
                return NANOMIR;
            case 4:
                return PROTBR;
            case 5:
                return NANOCOMM_RECEPTOR;
            case 6:
                return ADEMCO_MX8000;
            case 7:
                return JFL_ACTIVE_CENTER;
            case 8:
                return JWM_GUARD_SYSTEM;
            case 9:
                return SURGARD_SYSTEM_5;
            case 10:
                return LINEAR;
            case 11:
                return SURGARD_SERVER;
            case 12:
                return SURGARD_CLIENT;
            }
            return null;
        }

        /**
         * Every constant has a case; only SIGMA_TRANSMISSOR is translated, the other labels are
         * fixed text.
         */
        @Override
        public String toString() {
            switch (this) {
            case SIGMA_TRANSMISSOR:
                return I18NUtils.getString(I18N_N_Z.SIGMA_TRANSMITTER);
            case SURGARD_SYSTEM_III:
                return "SurGard System III - Client";
            case SURGARD_SERVER:
                return "Surgard - Server";
            case SURGARD_CLIENT:
                return "Surgard - Client";
            case NANOMIR:
                return "Nanomir";
            case PROTBR:
                return "ProtBR";
            case NANOCOMM_RECEPTOR:
                return "Nanocomm Receptor";
            case ADEMCO_MX8000:
                return "Ademco MX8000";
            case JFL_ACTIVE_CENTER:
                return "JFL Active Center";
            case JWM_GUARD_SYSTEM:
                return "JWM Guard System";
            case SURGARD_SYSTEM_5:
                return "SurGard System 5";
            case LINEAR:
                return "Linear ContactID";
            }
            return null;
        }

    }

    /**
     * UNKNOWN has code 0 but no case in getEventProtocolType, so looking up 0 yields null rather
     * than UNKNOWN.
     */
    public enum EventProtocolType {
        SIGMA_INTERNAL(-1),//Receptores processados internamente pela versão java do Sigma
        UNKNOWN(0),
        FOUR_X_TWO(1),
        CONTACT_ID(2),
        SIA(3),
        MODEM_III_A2(4),
        RASTREAMENTO(5),
        HIGH_SPEED(6),
        AES_MULTINET(7),
        MODEM_4(8);

        private final Integer type;

        EventProtocolType(Integer type) {
            this.type = type;
        }

        public Integer getType() {
            return this.type;
        }

        /**
         * Unboxes the Integer, so null throws NullPointerException; codes other than -1 and 1 to
         * 8, including 0, return null.
         */
        public static EventProtocolType getEventProtocolType(Integer type) {
            switch (type) {
            case -1:
                return SIGMA_INTERNAL;
            case 1:
                return FOUR_X_TWO;
            case 2:
                return CONTACT_ID;
            case 3:
                return SIA;
            case 4:
                return MODEM_III_A2;
            case 5:
                return RASTREAMENTO;
            case 6:
                return HIGH_SPEED;
            case 7:
                return AES_MULTINET;
            case 8:
            	return MODEM_4;
            default:
                return null;
            }
        }

        /**
         * toString is not overridden in this enum, so this returns the constant name, for example
         * "CONTACT_ID", not a display label.
         */
        public String getName() {
            return this.toString();
        }
    }

    public enum SigmaModule {
        PROCESSOR,
        TRANSMITTER,
    };

    public enum ReceptorStatus {
        ACTIVE(1),
        INACTIVE(0);

        private final int id;

        ReceptorStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Takes a primitive int, so there is no null case; 1 gives ACTIVE, 0 gives INACTIVE and
         * any other id gives null.
         */
        public static ReceptorStatus getReceptorStatus(int id) {
            switch (id) {
            case 0:
                return INACTIVE;
            case 1:
                return ACTIVE;
            }
            return null;
        }
    }

    /**
     * Each constant is tagged by a single letter, and getReceptionType has a case for all eleven
     * letters.
     */
    public enum ReceptionType {
        SERIAL_RECEPTION('S'),
        TCPIP_RECEPTION('T'),
        MANUALLY_GENERATED('M'),
        AUTOMATICALLY_GENERATED('A'),
        GPRS_RECEPTION('G'),
        RECEPTOR_TCPIP_RECEPTION('R'),
        WEBSERVICE_RECEPTION('W'),
        AUTOMATICALLY_GENERATED_BY_AUTOMATIC_TREATMENT('Y'),
        MOBILE('F'),
        DIGIFORT('D'),
        KIPER('K');

        char value;

        ReceptionType(char value) {
            this.value = value;
        }

        /**
         * Matching is case sensitive, so 'S' gives SERIAL_RECEPTION while 's' and any other
         * unlisted character give null.
         */
        public static ReceptionType getReceptionType(char c) {
            switch (c) {
            case 'A':
                return AUTOMATICALLY_GENERATED;
            case 'D':
                return DIGIFORT;
            case 'F':
                return MOBILE;
            case 'G':
                return GPRS_RECEPTION;
            case 'K':
                return KIPER;
            case 'M':
                return MANUALLY_GENERATED;
            case 'R':
                return RECEPTOR_TCPIP_RECEPTION;
            case 'S':
                return SERIAL_RECEPTION;
            case 'T':
                return TCPIP_RECEPTION;
            case 'W':
                return WEBSERVICE_RECEPTION;
            case 'Y':
                return AUTOMATICALLY_GENERATED_BY_AUTOMATIC_TREATMENT;
            }
            return null;
        }

        public char getValue() {
            return value;
        }

    }

    /**
     * Exposes only the forward code through getValue; no lookup from an int back to a constant
     * exists in this enum.
     */
    public enum TransmitterStatus {
        CONECTED(1),
        DISCONNECTED(0);

        private final int value;

        TransmitterStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum Processment {
        LOCAL(0),
        REMOTE(1);

        private final int value;

        Processment(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * 0 gives LOCAL, 1 gives REMOTE and other codes give null; a null argument throws
         * NullPointerException on unboxing.
         */
        public static Processment getProcessment(Integer type) {
            switch (type) {
            case 0:
                return LOCAL;
            case 1:
                return REMOTE;
            default:
                return null;
            }
        }
    }

    /**
     * Like TransmitterStatus, offers only the forward code and no reverse lookup.
     */
    public enum RefusingMotive {
        GARBAGE(0),
        CENTRAL_NOT_FOUND(1),
        DUPLICATED_CENTRAL(2);

        private final int value;

        RefusingMotive(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Offers only the forward code, 1 or 2, with no reverse lookup.
     */
    public enum FailureEvent {
        X1(1),
        X2(2);

        private final int value;

        FailureEvent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum TipoTarefa {
        HABILITAR_MONITORAMENTO(1),
        DESABILITAR_MONITORAMENTO(2),
        HABILITAR_MODO_FERIAS(3),
        DESABILITAR_MODO_FERIAS(4),
        LIMPAR_ZONAS_ANULADAS(5),
        HABILITAR_CONTROLE_HORARIO(6),
        DESABILITAR_CONTROLE_HORARIO(7),
        ORDEM_SERVICO_PREVENTIVA(8);

        private final int value;

        TipoTarefa(int tipo) {
            value = tipo;
        }

        public int getValue() {
            return value;
        }

        /**
         * Ids 1 to 8 map to the constants in declaration order; any other id returns null.
         */
        public static TipoTarefa getTipoById(int id) {
            switch (id) {
            case 1:
                return HABILITAR_MONITORAMENTO;
            case 2:
                return DESABILITAR_MONITORAMENTO;
            case 3:
                return HABILITAR_MODO_FERIAS;
            case 4:
                return DESABILITAR_MODO_FERIAS;
            case 5:
                return LIMPAR_ZONAS_ANULADAS;
            case 6:
                return HABILITAR_CONTROLE_HORARIO;
            case 7:
                return DESABILITAR_CONTROLE_HORARIO;
            case 8:
                return ORDEM_SERVICO_PREVENTIVA;
            default:
                return null;
            }
        }
    }

    /**
     * Stores no code, so its constants are told apart only by name or ordinal.
     */
    public enum TipoRequisicaoDGuard {
        INICIAR_GRAVACAO,
        INTERROMPER_GRAVACAO;

    }

    /**
     * Codes run 0 to 5 in declaration order and are read only through getValue; there is no
     * reverse lookup.
     */
    public enum CommunicationMean {
        PHONE_LINE(0),
        GPRS(1),
        RADIO(2),
        TCPTP(3),
        SYSTEM(4),
        MANUAL(5);

        private final int value;

        CommunicationMean(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum SigmaXEventProtocolType {
        FOUR_X_TWO(1),
        CONTACT_ID(2),
        SIA(3),
        MODEM_III_A2(4);

        private final int value;

        SigmaXEventProtocolType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Not one-to-one: codes 2 and 5 both give CONTACT_ID, so
         * getEventProtocolType(5).getValue() returns 2, not 5. Null throws on unboxing, and codes
         * other than 1 to 5 return null.
         */
        public static SigmaXEventProtocolType getEventProtocolType(Integer type) {
            switch (type) {
            case 1:
                return FOUR_X_TWO;
            case 2:
                return CONTACT_ID;
            case 3:
                return SIA;
            case 4:
                return MODEM_III_A2;

            // Para esse protocolo define-se CONTACT_ID como padrão.
            case 5:
                return CONTACT_ID;
            }
            return null;
        }

    }

    public enum EventReceptionType {
        SERIAL('S'),
        GPRS('G'),
        TPCIP('T'),
        MANUAL('M'),
        GENERATED('A');

        private final char value;

        EventReceptionType(char value) {
            this.value = value;
        }

        public char getValue() {
            return value;
        }

        /**
         * Covers a subset of the letters ReceptionType knows, so letters such as 'R' or 'W' that
         * are valid there return null here; matching is case sensitive.
         */
        public static EventReceptionType getEventReceptionType(char c) {
            switch (c) {
            case 'A':
                return GENERATED;
            case 'G':
                return GPRS;
            case 'M':
                return MANUAL;
            case 'S':
                return SERIAL;
            case 'T':
                return TPCIP;
            }
            return null;
        }
    }


    /**
     * Each constant carries a table name string that getTable returns unchanged.
     */
    public enum EventNotificationType {
        EMAIL("MENSAGEM_TEMP"),
        SMS("MENSAGEM_TEMP_SMS"),
        AUTOREPORT(""),
        MOBILE_PUSH("MENSAGEM_TEMP_MOBILE_PUSH"),
        AMT_MOBILE_PUSH("MENSAGEM_TEMP_AMT_MOBILE_PUSH"),
        UPDATE_HOUR_MOBILE_PUSH("MENSAGEM_TEMP_UPDATE_HOUR_MOBILE_PUSH");

        private final String table;
        EventNotificationType(String table) {
            this.table = table;
        }

        public String getTable() {
            return table;
        }
    }

    public enum PushNotificationResponseType {
        SUCCESS(0),
        ERROR(1),
        VALIDATION_FAILURE(2),
        ACCESS_DENIED(3),
        CONFIRMATION(4),
        BAD_CREDENTIALS(5);

        int value;

        PushNotificationResponseType(int value) {
            this.value = value;
        }

        @JsonValue
        public int getValue() {
            return this.value;
        }
    }

    /**
     * Several types share one URL: types 2, 5, 6 and 7 all hold the same path, so only the type
     * number tells them apart.
     */
    public enum PushNotificationTarget{
        OS_MOBILE(1, "/AuthServer/OSMobile/notify.json"),
        VTR_MOBILE(2, "/AuthServer/VTRMobile/notify.json"),
        MY_SAFETY(3, "/AuthServer/sigma/notify.json"),
        MY_SECURITY(4, "/WebAlarme/notify.json"),
        VTR_MOBILE_ZONE_ESCAPE(5, "/AuthServer/VTRMobile/notify.json"),
        VTR_MOBILE_CANCEL_DISPATCH(6, "/AuthServer/VTRMobile/notify.json"),
        VTR_MOBILE_CLOSE_EVENT(7, "/AuthServer/VTRMobile/notify.json");

        private final int type;
        private final String url;

        PushNotificationTarget(int type, String url) {
            this.type = type;
            this.url = url;
        }

        public int getType() {
            return this.type;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose type matches,
         * or null when none does.
         */
        public static PushNotificationTarget get(int type) {
            for(PushNotificationTarget t : values()) {
                if(t.getType() == type) {
                    return t;
                }
            }
            return null;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Only MY_SAFETY and MY_SECURITY are checked; every other target returns false. For those
         * two, a record lacking the expiration date or device count throws
         * LicenseNotValidatedException, and otherwise the license counts as expired only when its
         * date is strictly before currentDate, so an equal date is still valid.
         */
        public boolean licenceExpired(Iofnavche3 infoLicense, Date currentDate) throws LicenseNotValidatedException {
            if (this == MY_SAFETY || this == MY_SECURITY) {
                if (hasLicense(infoLicense)) {
                    return getExpirationDate(infoLicense).compareTo(currentDate) < 0;
                }
                throw new LicenseNotValidatedException(this);
            }

            return false;
        }

        /**
         * Reads getDataValidadeMySafety by default and switches to getDataValidadeMySecurity only
         * for MY_SECURITY, so any other target also gets the MySafety date.
         */
        public Date getExpirationDate(Iofnavche3 infoLicense) {
            Date expirationDate = infoLicense.getDataValidadeMySafety();
            if(this == MY_SECURITY) {
                expirationDate = infoLicense.getDataValidadeMySecurity();
            }

            return expirationDate;
        }

        /**
         * Both the expiration date and the device count of the product being checked must be
         * non-null; a null io throws NullPointerException.
         */
        private boolean hasLicense(Iofnavche3 io) {
            if (this == MY_SECURITY) {
                return io.getDataValidadeMySecurity() != null && io.getNumDispositivosMySecurity() != null;
            }

            return io.getDataValidadeMySafety() != null && io.getNumDispositivosMySafety() != null;
        }
    }

    public enum MySafetyNotificationType {
        PANIC(1),
        HELPME(2),
        REQUEST_ACCEPTED(3),
        REQUEST_RECEIVED(4);

        private final int type;

        MySafetyNotificationType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }

        /**
         * Linear scan over values() like PushNotificationTarget.get; an unmatched type returns
         * null.
         */
        public static MySafetyNotificationType get(int type) {
            for(MySafetyNotificationType t : values()) {
                if(t.getType() == type) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * Ids are distinct powers of two, apart from 0 for HS_NONE.
     */
    public static enum Handshake {
        /**
         * This label is fetched from I18NUtils once, when the enum is initialized, so it keeps
         * that text even if the locale changes later.
         */
        HS_NONE(0x0, I18NUtils.getString(I18N_N_Z.NONE)),
        HS_RTSCTS_IN(0x1, "RTS/CTS In"),
        HS_RTSCTS_OUT(0x2, "RTS/CTS Out"),
        HS_XONXOFF_IN(0x4, "XON/XOFF In"),
        HS_XONXOFF_OUT(0x8, "XON/XOFF Out");

        private int id;
        private final String value;
        /**
         * Filled by the static block below, which in an enum runs after all constants are
         * constructed, so values() is complete when it loops.
         */
        private static final Map<Integer, Handshake> map = new HashMap<Integer, Handshake>();

        static {
            for (Handshake handshake : Handshake.values()) {
                map.put(handshake.id, handshake);
            }
        }

        private Handshake(int id, String value) {
            this.id = id;
            this.value = value;
        }

        public int getId() {
            return this.id;
        }

        public String getValue() {
            return this.value;
        }

        @Override
        public String toString() {
            return this.getValue();
        }

        /**
         * Overloads the built-in valueOf(String). Only ids present in the map are found, so a
         * combined value such as 0x3 or any unknown id throws IllegalArgumentException instead of
         * returning null.
         */
        public static Handshake valueOf(int id) {
            Handshake hs = map.get(id);
            if (hs != null)
                return hs;
            else
                throw new IllegalArgumentException("Invalid handshake id: " + id);
        }
    }

    public enum CftvType {
        DGUARD(1),
        GEOVISION(2),
        SEVENTH_EXTREME(3),
        DIGIFORT(4),
        OUTROS(99);

        private final Integer type;

        CftvType(Integer type) {
            this.type = type;
        }

        public Integer getType() {
            return this.type;
        }

        /**
         * Null throws on unboxing; codes other than 1 to 4 and 99 return null.
         */
        public static CftvType getCftvType(Integer type) {
            switch (type) {
            case 1:
                return DGUARD;
            case 2:
                return GEOVISION;
            case 3:
                return SEVENTH_EXTREME;
            case 4:
                return DIGIFORT;
            case 99:
                return OUTROS;
            default:
                return null;
            }
        }
    }

    public enum EventType {
        ALARM(1),
        AUTOMATIC_TEST(2),
        ARM(3),
        DISARM(4),
        WITHOUT_CONTROL(5),
        PATROL(6);

        private final Integer type;

        EventType(Integer type) {
            this.type = type;
        }

        public Integer getType() {
            return this.type;
        }

        /**
         * Codes 1 to 6 map in declaration order; any other code returns null, and null throws on
         * unboxing.
         */
        public static EventType getEventType(Integer type) {
            switch (type) {
            case 1:
                return ALARM;
            case 2:
                return AUTOMATIC_TEST;
            case 3:
                return ARM;
            case 4:
                return DISARM;
            case 5:
                return WITHOUT_CONTROL;
            case 6:
                return PATROL;
            default:
                return null;
            }
        }
    }
    
    public enum EventAuxliaryType {
        NONE(0),
        USER(1),
        ZONE(2);

        private final Integer type;

        EventAuxliaryType(Integer type) {
            this.type = type;
        }

        public Integer getType() {
            return this.type;
        }

        /**
         * Codes 0 to 2 map in declaration order; any other code returns null, and null throws on
         * unboxing.
         */
        public static EventAuxliaryType getEventAuxliaryType(Integer type) {
            switch (type) {
            case 0:
                return NONE;
            case 1:
                return USER;
            case 2:
                return ZONE;
            default:
                return null;
            }
        }
    }
    
}
