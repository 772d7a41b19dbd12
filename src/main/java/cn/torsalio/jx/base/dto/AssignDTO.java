/*
 * Plain data holder pairing a numeric object id with a resources string; its accessors do no
 * validation.
 */
package cn.torsalio.jx.base.dto;

public class AssignDTO{
    private int objId;
    private String resources;

    public int getObjId() {
        return objId;
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public String getResources() {
        return resources;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }
}
