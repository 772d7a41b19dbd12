/*
 * Serializable wrapper around a list of EducationClassfy groups, each carrying its own id, name
 * and account list.
 */
package cn.torsalio.jx.openplatform.dto;

import java.io.Serializable;
import java.util.List;

public class EducationClassfyBean implements Serializable {
    private static final long serialVersionUID = 1527730901757592009L;
    private List<EducationClassfy> data;

    public List<EducationClassfy> getData() {
        return data;
    }

    public void setData(List<EducationClassfy> data) {
        this.data = data;
    }
}
