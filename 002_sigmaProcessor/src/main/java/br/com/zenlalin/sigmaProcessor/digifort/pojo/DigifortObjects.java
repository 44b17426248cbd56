/*
 * Pairs a count with a list of DigifortObject entries; ScreenView.getCamerasNames uses the count
 * only to size its result and iterates the list.
 */
package br.com.zenlalin.sigmaProcessor.digifort.pojo;

import java.util.List;

public class DigifortObjects {
    
     private int Count;
     private List<DigifortObject> Objects;

    public List<DigifortObject> getObjects() {
        return Objects;
    }

    public void setDigifortObjects(List<br.com.zenlalin.sigmaProcessor.digifort.pojo.DigifortObject> Objects) {
        this.Objects = Objects;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }
}
