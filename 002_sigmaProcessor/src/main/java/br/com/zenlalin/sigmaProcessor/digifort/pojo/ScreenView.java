/*
 * Describes a named screen view with a style id, a style, an active flag and its DigifortObjects.
 * Equality and hashing use only Name and ScreenStyleID, so two views with the same name and style
 * id are equal whatever their other fields hold. toString gives the name. getCamerasNames keeps
 * only the objects whose type is 1.
 */
package br.com.zenlalin.sigmaProcessor.digifort.pojo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScreenView {

    private String Name;
    private String ScreenStyleID;
    /**
     * Starts true for both constructors.
     */
    private boolean ativo = true;
    private String ScreenStyle;
    private DigifortObjects Objects;

    public ScreenView() {
    }

    public ScreenView(String name, String styleId) {
        this.Name = name;
        this.ScreenStyleID = styleId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getScreenStyleID() {
        return ScreenStyleID;
    }

    public void setScreenStyleID(String ScreenStyleID) {
        this.ScreenStyleID = ScreenStyleID;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public String getScreenStyle() {
        return ScreenStyle;
    }

    public void setScreenStyle(String ScreenStyle) {
        this.ScreenStyle = ScreenStyle;
    }

    public br.com.zenlalin.sigmaProcessor.digifort.pojo.DigifortObjects getObjects() {
        return Objects;
    }

    public void setDigifortObjects(br.com.zenlalin.sigmaProcessor.digifort.pojo.DigifortObjects Objects) {
        this.Objects = Objects;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the same two fields; Objects.hashCode maps a null field to 0.
        int hash = 7;
        hash = 37 * hash + java.util.Objects.hashCode(this.Name);
        hash = 37 * hash + java.util.Objects.hashCode(this.ScreenStyleID);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Comparing classes means an instance of a subclass never equals a plain ScreenView.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ScreenView other = (ScreenView) obj;
        if (!java.util.Objects.equals(this.Name, other.Name)) {
            return false;
        }
        if (!java.util.Objects.equals(this.ScreenStyleID, other.ScreenStyleID)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the name as is, which may be null.
        return Name;
    }

    /**
     * Returns an immutable empty list when there are no objects; otherwise it builds a new list.
     * Count only sets the initial capacity, and a negative Count makes the ArrayList constructor
     * throw. Example: objects of types 1, 2 and 1 give two names.
     */
    public List<String> getCamerasNames() {
        if (getObjects() == null) {
            return Collections.emptyList();
        }
        List<String> names;
        names = new ArrayList<>(getObjects().getCount());
        for (DigifortObject object : getObjects().getObjects()) {
            if (object.getType() == 1) {
                names.add(object.getName());
            }
        }
        return names;
    }
}
