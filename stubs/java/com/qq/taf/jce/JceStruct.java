/** Stand-in for Tencent's JCE JceStruct (not served by any registry): base of the structures the ad protocol answers with. */
package com.qq.taf.jce;

public abstract class JceStruct {
}
