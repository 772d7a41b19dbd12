/*
 * Reply of both getShares and getShare: a single list of ClassCircleShare, which stays null if the
 * reply carries none.
 */
package jx.protocol.backned.dto.protocol.classcircle;

import java.io.Serializable;
import java.util.List;

public class GetShareResponseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ClassCircleShare> shares;

    public List<ClassCircleShare> getShares() {
        return shares;
    }

    public void setShares(List<ClassCircleShare> shares) {
        this.shares = shares;
    }
}
