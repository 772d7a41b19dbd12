/*
 * User query combining the inherited area id with a classification id; both are primitive longs,
 * so unset values read as 0.
 */
package jx.protocol.eduplatform.dto.query;

import java.io.Serializable;

public class QueryUser  extends  QueryArea implements Serializable {

    private static final long serialVersionUID = 8171431008162447497L;
    /**
     * 教育类型id
     */
    private long classfyId;

    public long getClassfyId() {
        return classfyId;
    }

    public void setClassfyId(long classfyId) {
        this.classfyId = classfyId;
    }
}
