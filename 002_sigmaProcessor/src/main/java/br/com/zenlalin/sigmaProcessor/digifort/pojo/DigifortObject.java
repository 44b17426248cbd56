/*
 * Carries a view object's name and numeric type, exposed only through read-only getters.
 */
package br.com.zenlalin.sigmaProcessor.digifort.pojo;

/**
 * One "Object" element of a screen view's "Objects"; type 1 is a camera.
 */
public class DigifortObject {

    private String Name;
    private int Type;

    public String getName() {
        return Name;
    }

    public int getType() {
        return Type;
    }
}
