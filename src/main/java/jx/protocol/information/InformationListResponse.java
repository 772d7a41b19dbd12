package jx.protocol.information;

import java.io.Serializable;
import java.util.List;

public class InformationListResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rtnCode;
    private List<InformationDto> bizData;

    public String getRtnCode() {
        return rtnCode;
    }

    public void setRtnCode(String rtnCode) {
        this.rtnCode = rtnCode;
    }

    public List<InformationDto> getBizData() {
        return bizData;
    }

    public void setBizData(List<InformationDto> bizData) {
        this.bizData = bizData;
    }
}
