package cn.torsalio.jx.protocol.charge;

import java.io.Serializable;

public class UserChargeDto implements Serializable {

    private static final long serialVersionUID = 1L;

}
