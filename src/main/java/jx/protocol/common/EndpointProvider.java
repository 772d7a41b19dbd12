package jx.protocol.common;

import cn.torsalio.jx.protocol.common.IEndpointAware;

/**
 * Supplies the base address (endpoint) that ApiFactory builds its services against.
 */
public interface EndpointProvider extends IEndpointAware {
}
