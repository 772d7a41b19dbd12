package cn.torsalio.jx.protocol.uc.business;

import java.io.Serializable;

public class SchoolAgeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

}
