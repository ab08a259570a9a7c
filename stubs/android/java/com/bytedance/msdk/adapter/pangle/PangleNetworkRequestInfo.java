/*
 * Stand-in for the GroMore mediation SDK's Pangle request info
 * (com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo). The ids are kept and not used.
 */
package com.bytedance.msdk.adapter.pangle;

public class PangleNetworkRequestInfo {
    private final String appId;
    private final String codeId;

    public PangleNetworkRequestInfo(String appId, String codeId) {
        this.appId = appId;
        this.codeId = codeId;
    }
}
