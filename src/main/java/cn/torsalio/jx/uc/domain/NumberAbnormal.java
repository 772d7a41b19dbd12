/*
 * Serializable record of an Integer id, two Dates, a message, a login number, xxmc and an area
 * name, exposed through plain getters and setters that do no checking.
 */
package cn.torsalio.jx.uc.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 账户异常数据Model
 */
public class NumberAbnormal implements Serializable {
  /**
   * All fields use wrapper or object types, so each starts null, id included, until it is set.
   */
  private java.lang.Integer id;
  private java.util.Date createDate;
  private java.util.Date chargeUpdateDate;
  /**
   * The field Message is capitalized, unlike the others. The accessors are getMessage and
   * setMessage, so bean introspection sees a property named message, while field-based mapping
   * sees Message.
   */
  private java.lang.String Message;
  private java.lang.String loginNumber;
  private java.lang.String xxmc;
  private java.lang.String areaName;

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public Date getCreateDate() {
    return createDate;
  }

  public void setCreateDate(Date createDate) {
    this.createDate = createDate;
  }

  public Date getChargeUpdateDate() {
    return chargeUpdateDate;
  }

  public void setChargeUpdateDate(Date chargeUpdateDate) {
    this.chargeUpdateDate = chargeUpdateDate;
  }

  public String getMessage() {
    return Message;
  }

  public void setMessage(String message) {
    // No this prefix is needed, because the field name differs from the parameter only in letter
    // case.
    Message = message;
  }

  public String getLoginNumber() {
    return loginNumber;
  }

  public void setLoginNumber(String loginNumber) {
    this.loginNumber = loginNumber;
  }

  public String getXxmc() {
    return xxmc;
  }

  public void setXxmc(String xxmc) {
    this.xxmc = xxmc;
  }

  public String getAreaName() {
    return areaName;
  }

  public void setAreaName(String areaName) {
    this.areaName = areaName;
  }
}
