package com.dh.framework.constant;

/**
 * Base of the SDK's request-code constants (DHSDKConst).
 */
public class DHConst {
}
