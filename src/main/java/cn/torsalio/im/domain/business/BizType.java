/*
 * Enumerates business categories, each constant holding a fixed string code that the private
 * constructor sets and getCode returns.
 */
package cn.torsalio.im.domain.business;

import java.io.Serializable;

/**
 * 业务类型编码
 */
public enum BizType implements Serializable {
    DEFAULT("default"),
    FIND_TUTOR("findTutor"),
    EXPERT_ONLINE("expert"),
    OP_PUBLISH("opPublish"),
    SCORE("score"),
    FEEDBACK("feedback"),
    OTHER("others");


    private String code;
    public String getCode() {
        return code;
    }

    private BizType(String code) {
        this.code = code;
    }
}
