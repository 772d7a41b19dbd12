/*
 * Contract for objects that can report an endpoint as a String.
 */
package cn.torsalio.jx.protocol.common;

public interface IEndpointAware {

    String getEndpoint();
}
