package cn.torsalio.jx.protocol.onlinework;

import java.io.Serializable;
import java.util.List;

public class SendBaseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List classList;
    private List subjectList;

    public List getClassList() {
        return classList;
    }

    public void setClassList(List classList) {
        this.classList = classList;
    }

    public List getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List subjectList) {
        this.subjectList = subjectList;
    }
}
