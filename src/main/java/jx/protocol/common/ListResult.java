/*
 * Generic list holder whose items arrive under the JSON key lists. TutorApi uses it for several
 * list replies.
 */
package jx.protocol.common;

import java.io.Serializable;
import java.util.List;

public class ListResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<T> lists;

    public List<T> getLists() {
        return lists;
    }

    public void setLists(List<T> lists) {
        this.lists = lists;
    }
}
