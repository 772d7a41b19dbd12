/*
 * Serializable type declaring only its version id; instances carry nothing.
 */
package cn.torsalio.jx.protocol.classcircle;

import java.io.Serializable;

public class GetCommentRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

}
