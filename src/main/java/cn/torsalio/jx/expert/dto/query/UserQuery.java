package cn.torsalio.jx.expert.dto.query;

import java.io.Serializable;

public class UserQuery implements Serializable {

    private static final long serialVersionUID = 1L;

}
