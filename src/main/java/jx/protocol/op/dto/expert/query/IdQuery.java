/*
 * Wraps a single boxed Long id as a request body; the id is null until setId is called.
 */
package jx.protocol.op.dto.expert.query;

import java.io.Serializable;

public class IdQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
