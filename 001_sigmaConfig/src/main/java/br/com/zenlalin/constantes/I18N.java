package br.com.zenlalin.constantes;

/**
 * A text key of the resource bundle read by br.com.zenlalin.util.I18NUtils. The keys are the
 * constants of I18N_A_M and I18N_N_Z; the key name is the constant name.
 */
public interface I18N {
}
