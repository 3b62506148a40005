// Stand-in for the ad SDK, which no registry serves: which ad to load, for whom.
package com.windmill.sdk;

import java.util.Map;

public class WMAdRequest {
    final String placementId, userId;
    final Map<String, Object> options;

    protected WMAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }
}
