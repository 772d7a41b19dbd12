/*
 * Serializable type with no fields, holding no state between calls.
 */
package cn.torsalio.jx.protocol.notice;

import java.io.Serializable;

public class NoticeBannerDataDto implements Serializable {

    private static final long serialVersionUID = 1L;

}
