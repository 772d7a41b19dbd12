/*
 * Serializable bean pairing a list of ClassDto with a list of SubjectDto, both from
 * jx.protocol.onlinework.dto.
 */
package cn.torsalio.jx.protocol.onlinework;

import java.io.Serializable;
import java.util.List;

import jx.protocol.onlinework.dto.ClassDto;
import jx.protocol.onlinework.dto.SubjectDto;

public class SendBaseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both lists are kept by reference and may be null, and nothing matches classes to subjects by
     * position or id.
     */
    private List<ClassDto> classList;
    private List<SubjectDto> subjectList;

    public List<ClassDto> getClassList() {
        return classList;
    }

    public void setClassList(List<ClassDto> classList) {
        this.classList = classList;
    }

    public List<SubjectDto> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<SubjectDto> subjectList) {
        this.subjectList = subjectList;
    }
}
