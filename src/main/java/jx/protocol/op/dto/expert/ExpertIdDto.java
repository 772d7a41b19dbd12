/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package jx.protocol.op.dto.expert;

import java.io.Serializable;

public class ExpertIdDto implements Serializable {

    private static final long serialVersionUID = 1L;

}
