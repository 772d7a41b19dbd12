/*
 * Adds a category id to the fields inherited from QueryArea, giving one serializable query object;
 * classfyId is a primitive long that reads as 0 when never set.
 */
package cn.torsalio.jx.openplatform.dto.query;

import java.io.Serializable;
import jx.protocol.eduplatform.dto.query.QueryArea;

public class QueryUser extends QueryArea implements Serializable {

    private static final long serialVersionUID = 8171431008162447497L;

    private long classfyId;

    public long getClassfyId() {
        return classfyId;
    }

    public void setClassfyId(long classfyId) {
        this.classfyId = classfyId;
    }
}
