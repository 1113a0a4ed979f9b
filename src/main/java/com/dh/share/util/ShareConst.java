/*
 * This empty subclass makes the DHSDKConst constants, such as REQ_LIKE, reachable as ShareConst
 * members.
 */
package com.dh.share.util;

import com.dh.DHSDKConst;

public class ShareConst extends DHSDKConst
{
}
