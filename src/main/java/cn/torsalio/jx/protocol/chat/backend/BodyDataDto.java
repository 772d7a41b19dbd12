/*
 * Empty serializable base type that ConfirmBodyDto and NoticeBodyDto extend, so either can be
 * handled as one body type.
 */
package cn.torsalio.jx.protocol.chat.backend;

import java.io.Serializable;

public class BodyDataDto implements Serializable {
}
