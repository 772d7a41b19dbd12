/*
 * Adds no fields; it has the same rtnCode and bizData shape, typed for queryInformationList
 * replies.
 */
package jx.protocol.information;

public class InformationListResponse extends InformationResponse {

    private static final long serialVersionUID = 1L;
}
