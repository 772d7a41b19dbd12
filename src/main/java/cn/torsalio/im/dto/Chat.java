/*
 * A serializable type with no fields; its serialVersionUID alone is fixed.
 */
package cn.torsalio.im.dto;

import java.io.Serializable;

public class Chat implements Serializable {

    private static final long serialVersionUID = 1L;

}
