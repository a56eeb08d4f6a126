package com.privezo.systools.webtools;

/**
 * IPAddress sets this from the private and loopback ranges.
 */
public enum IPType {
    INTERNAL, EXTERNAL;

    public boolean isInternal() {
        return equals(INTERNAL);
    }

    public boolean isExternal() {
        return equals(EXTERNAL);
    }
}
