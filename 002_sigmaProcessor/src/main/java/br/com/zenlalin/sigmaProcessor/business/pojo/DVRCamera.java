/*
 * Plain holder that groups dvr, camera and companyId behind getters and setters; all three are
 * boxed types, so each may be null, and no setter checks its value.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

public class DVRCamera {
    
    private String dvr;
    private Integer camera;
    private Long companyId;
    
    public String getDvr() {
        return dvr;
    }
    
    public void setDvr(String dvr) {
        this.dvr = dvr;
    }
    
    public Integer getCamera() {
        return camera;
    }
    
    public void setCamera(Integer camera) {
        this.camera = camera;
    }
    
    public Long getCompanyId() {
        return companyId;
    }
    
    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }
    
}
