/*
 * Wraps a list of ChildrenClassInfoDTO in one Serializable object; the list starts null and is
 * stored and returned as the same reference.
 */
package cn.torsalio.jx.protocol.relation.bussiness;

import java.io.Serializable;
import java.util.List;

public class ChildrenClassInfoListDTO implements Serializable{

    private List<ChildrenClassInfoDTO> childrenClassInfoDTOList;

    public List<ChildrenClassInfoDTO> getChildrenClassInfoDTOList() {
        return childrenClassInfoDTOList;
    }

    public void setChildrenClassInfoDTOList(List<ChildrenClassInfoDTO> childrenClassInfoDTOList) {
        this.childrenClassInfoDTOList = childrenClassInfoDTOList;
    }
}
